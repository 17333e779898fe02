/*
 * Supplies default answers to the BaseDialogFragment hooks: not fullscreen, not cancelable, dim
 * amount 1.0, theme and layout id 0, and an empty initView, for subclasses to override
 * selectively.
 */
package com.solvivel.ui.widget.dialog

import android.os.Bundle
import android.view.View

open class BaseDialog : BaseDialogFragment(){

    override fun isFullscreen(): Boolean {
        return false
    }

    override fun getDimAmount(): Float {
        return 1.0f
    }

    override fun getDialogTheme(): Int {
        return 0
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun isCancelable(): Boolean {
        return false
    }
}
