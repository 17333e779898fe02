/*
 * Sets up the centred dialogs much like the bottom sheets, but without setting a gravity, so the
 * window keeps its default placement. onCreate inflates the layout, clears the background, sets
 * full width and dim, then applies an optional title and window animation before initView.
 */
package app.account.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup

/**
 * Base of the centred dialogs: shows the layout at full width over a dimmed screen, then calls
 * initView().
 */
abstract class BaseCenterDialog(context: Context) : Dialog(context) {

    open fun getLayoutId(): Int = 0

    /** Header and footer views above and below the layout; none of the dialogs has one. */
    open fun getNullValue(): Void? = null

    open fun getNullResult(): Void? = null

    open fun getHeaderView(): Void? = null

    open fun getFooterView(): Void? = null

    open fun getDimAmount(): Float = 0.5f

    open fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setDimAmount(getDimAmount())
        // Any non-null title is turned into text with toString.
        getTitleText()?.let { setTitle(it.toString()) }
        (getAnimStyle() as? Int)?.let { window?.setWindowAnimations(it) }
        initView()
    }

    /** Title text and window animation of the dialog; none of them has one. */
    open fun getTitleText(): Any? = null

    open fun getAnimStyle(): Any? = null
}
