package com.data.core.core.data.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** Tells that a picture or video was saved to the gallery; "确定" closes it. */
class SaveDialog(context: Context) : Dialog(context) {

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(TextView(context).apply { text = "已保存到相册" })
            addView(TextView(context).apply {
                text = "确定"
                gravity = Gravity.CENTER
                setPadding(0, 32, 0, 0)
                setOnClickListener { dismiss() }
            })
        })
    }
}
