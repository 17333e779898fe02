/*
 * Bottom-sheet prompt that shows the hint text passed to its constructor and fills a frame
 * container through the activity's loadGGNative extension. Cancel only dismisses. Sure first calls
 * the optional WarmTipListener's onConfirm and then dismisses.
 */
package app.account.dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.login.wxauth.loadGGNative
import com.yl.account.nnjz.R

//温馨提示Dialog
class WarmTipDialog(private val activity: Activity, private var hint: String) :
    BaseBottomSheetDialog(activity) {

    private var listener: WarmTipListener? = null

    fun setListener(listener: WarmTipListener) {
        this.listener = listener
    }

    override fun initView() {
        // The hint comes from the constructor value, so each call to initView shows whatever hint
        // the dialog was built with.
        this.findViewById<TextView>(R.id.tv_hint).setText(hint)
        activity.loadGGNative(
            findViewById<FrameLayout>(R.id.fl_warm_container),
            1
        )
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener!!.onConfirm()
                }
                // The dialog closes after sure even if no listener was set. In that case the tap
                // acts just like cancel.
                dismiss()
            }
        })
    }

    /**
     * Returns null until setListener has been called.
     */
    fun getListener(): WarmTipListener? {
        return listener
    }

    // 布局资源 id
    override fun getLayoutId(): Int {
        return R.layout.dialog_warm_tip
    }

    override fun emptyTitle(): Void? = null
    override fun emptyView(): Void? = null
    override fun getDimAmount(): Float {
        return 0.8f
    }

    /**
     * onConfirm runs before the dialog dismisses itself.
     */
    interface WarmTipListener {
        fun onConfirm()
    }
}
