/*
 * A modal wait indicator: a spinner on a translucent dark panel, with a white line of text beneath
 * it only when the text is non-empty. Back presses and outside taps cannot cancel it, so whoever
 * shows it must also dismiss it, as BaseActivity and BaseFragment do through dismissLoading.
 */
package com.data.core.core.data.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A small "please wait" dialog with an optional text.
 */
class LoadingDialog(context: Context, text: CharSequence = "") : Dialog(context) {

    init {
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            setBackgroundColor(Color.argb(200, 0, 0, 0))
            addView(ProgressBar(context))
            if (text.isNotEmpty()) addView(TextView(context).apply {
                this.text = text
                setTextColor(Color.WHITE)
            })
        })
    }
}
