/*
 * Builds a centered confirm dialog with an optional cancel button, using the layout this class
 * returns. initView wires both buttons and fills the title, message and confirm label from the
 * constructor properties. Each button first calls its registered listener, if one is set, and then
 * dismisses the dialog, so the listener runs while the dialog is still showing. updateTitle and
 * updateContent change both the stored property and the shown text after setup.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import app.account.dialog.BaseCenterDialog
import com.yl.account.nnjz.R

class ConfirmCancelDialog(
    mcontext: Context,
    var title: String,
    var content: String,
    var isShowCancel: Boolean = true,
    var action: String? = null
) : BaseCenterDialog(mcontext) {


    /**
     * An empty title hides the title view rather than leaving a blank line. When action is null,
     * the confirm button keeps the text from the layout.
     */
    override fun initView() {
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            if (getOnCancelListener() != null) {
                getOnCancelListener()!!.onClick()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (getOnClickListener() != null) {
                getOnClickListener()!!.onClick()
            }
            dismiss()
        }
        if (title == null || title.length == 0) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        if (content != null) {

            findViewById<TextView>(R.id.tv_content).text = content
        }
        // Passing isShowCancel = false gives a single-button dialog. GONE also removes the cancel
        // view from the layout space.
        if (!isShowCancel) {
            findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
        }
        if (action != null) {

            findViewById<TextView>(R.id.tv_confirm).text = action
        }
    }

    interface OnConfirmClickListener {
        fun onClick()
    }

    interface OnCancelClickListener {
        fun onClick()
    }

    private val layoutId: Int = R.layout.dialog_confirm_cancel

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getFooterView(): Void? {
        return null
    }

    override fun getHeaderView(): Void? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    fun updateTitle(title: String) {
        this.title = title
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun updateContent(tip: String) {
        content = tip
        findViewById<TextView>(R.id.tv_content).text = tip
    }

    /**
     * Both listeners start as null. The click handlers check for null, so the buttons still
     * dismiss the dialog when no listener has been set.
     */
    private var onClickListener: OnConfirmClickListener? = null
    private var onCancelListener: OnCancelClickListener? = null

    fun getOnClickListener(): OnConfirmClickListener? {
        return onClickListener
    }

    fun setOnClickListener(onClickListen: OnConfirmClickListener) {
        onClickListener = onClickListen
    }

    fun getOnCancelListener(): OnCancelClickListener? {
        return onCancelListener
    }

}
