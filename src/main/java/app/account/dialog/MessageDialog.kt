/*
 * Shows a bottom-sheet message with an optional title, optional cancel button and custom confirm
 * label, then passes fl_bill to loadGGNative. The constructor arguments are copied in init and
 * read by initView when the sheet is first created, so later changes to the public properties do
 * not reach the views.
 */
package app.account.dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.yl.account.nnjz.R
import app.login.wxauth.loadGGNative

class MessageDialog(context: Activity, title: String, content: String, showCancel: Boolean = true, confirmText: String? = null) : BaseBottomSheetDialog(context) {
    /**
     * Set directly as a property; unlike confirm, there is no setter method for it.
     */
    var cancelListener: OnCancelClickListener? = null
    /**
     * The private setter makes setOnConfirmListener the only way to set it from outside.
     */
    var confirmListener: OnConfirmListener? = null
        private set
    var title: String? = null
    private var content: String? = null
    var showCancel = true
    var confirmText: String? = null
    var activity: Activity? = null
    // Layout resource id
    override fun getLayoutId(): Int = R.layout.dialog_message

    override fun getHeaderView(): Nothing? = null

    override fun getFooterView(): Nothing? = null

    override fun getDimAmount(): Float = 0.8f

    override fun initView() {
        // Both buttons run their listener first and then dismiss, and a null listener still
        // dismisses.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            cancelListener?.onClick()
            this.dismiss()

        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            confirmListener?.onClick()
            this.dismiss()

        }
        // A null or empty title hides the title view instead of setting its text.
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).setText(title)
        }

        // A null content leaves the layout's own text in tv_content.
        content?.let {
            findViewById<TextView>(R.id.tv_content).setText(it)
        }
        // showCancel false hides only the cancel button; back and outside taps keep the Dialog
        // defaults, since this class does not change them.
        if (!showCancel) {
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
        }
        // A null confirmText keeps the layout's default button label.
        confirmText?.let {
            findViewById<TextView>(R.id.tv_confirm).setText(it)
        }
        if(activity!=null){
            activity!!.loadGGNative(findViewById<FrameLayout>(R.id.fl_bill))
        }
    }

    fun setOnConfirmListener(onClickListen: OnConfirmListener) {
        confirmListener = onClickListen
    }

    /**
     * Writes straight to tv_content without updating content, so call it after the sheet is shown.
     */
    fun setContent(tip: String) {
        findViewById<TextView>(R.id.tv_content).setText(tip)
    }

    /**
     * Copies the constructor arguments into the properties that initView reads, and keeps the
     * Activity only for loadGGNative.
     */
    init {
        this.title = title
        this.content = content
        this.showCancel = showCancel
        this.confirmText = confirmText
        activity= context

    }

    interface OnConfirmListener {
        fun onClick()
    }

    interface OnCancelClickListener {
        fun onClick()

    }
}
