package com.data.core.core.data.dialog

import android.content.Context

/** Tells that a picture or video could not be made. */
class FailDialog(context: Context) : NoticeDialog(context, "图像合成失败，请重新合成")
