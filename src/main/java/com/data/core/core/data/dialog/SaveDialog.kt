package com.data.core.core.data.dialog

import android.content.Context

/** Tells that a picture or video was saved to the gallery. */
class SaveDialog(context: Context) : NoticeDialog(context, "已保存到相册")
