/*
 * A plain message dialog built in code: the message above a centred 确定 label whose tap dismisses
 * it. Subclasses such as FailDialog and SaveDialog only fix the message, and unlike LoadingDialog
 * it stays cancelable.
 */
package com.data.core.core.data.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** A message with "确定", which closes it. */
open class NoticeDialog(context: Context, message: String) : Dialog(context) {

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(TextView(context).apply { text = message })
            addView(TextView(context).apply {
                text = "确定"
                gravity = Gravity.CENTER
                setPadding(0, 32, 0, 0)
                setOnClickListener { dismiss() }
            })
        })
    }
}
