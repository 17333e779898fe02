package com.textkit.android.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.TextView

/**
 * Builds styled text into a TextView: setColor and clickable apply to the part appended last.
 */
class SpannableBuilder private constructor(private val view: TextView) {

    private val text = SpannableStringBuilder()
    private var start = 0

    fun append(part: String) = apply {
        start = text.length
        text.append(part)
    }

    fun setColor(color: Int) = apply {
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun clickable(span: ClickableSpan) = apply {
        text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun build() {
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        fun of(view: TextView) = SpannableBuilder(view)
    }

    /** Appends the picture [resId] as the next part. */
    fun setResource(resId: Int) = apply {
        start = text.length
        text.append(" ")
        text.setSpan(ImageSpan(view.context, resId), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
