/*
 * Gives the bottom sheets one setup sequence in onCreate: inflate getLayoutId, make the window
 * transparent, full width and anchored to the bottom, apply the subclass dim, then call initView
 * and start any enter animator. Subclasses change behaviour only by overriding the open hooks.
 * Because initView runs after setContentView, findViewById works inside it.
 */
package app.account.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

/**
 * Base of the sheets that rise from the bottom of the screen: shows the layout at full width over
 * a dimmed screen, then calls initView().
 */
abstract class BaseBottomSheetDialog(context: Context) : Dialog(context) {

    open fun getLayoutId(): Int = 0

    open fun getDimAmount(): Float = 0.5f

    open fun initView() {}

    /** Views above and below the layout, and enter and exit animations; the sheets have none. */
    open fun getHeaderView(): Any? = null

    open fun getFooterView(): Any? = null

    open fun emptyView(): Any? = null

    open fun emptyTitle(): Any? = null

    open fun getPresenterClass(): Any? = null

    open fun getModelClass(): Any? = null

    open fun getEnterAnimator(): AnimatorSet? = null

    /**
     * Nothing in this class starts the exit animator.
     */
    open fun getExitAnimator(): AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        window?.setDimAmount(getDimAmount())
        initView()
        // The enter animator starts only after initView has set up the views.
        getEnterAnimator()?.start()
    }
}
