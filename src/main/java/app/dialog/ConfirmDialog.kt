/*
 * Shows a centered dialog with a single confirm button, built from the dialog_confirm layout.
 * initView hides the title when it is empty and fills in the message. It also makes the confirm
 * button call the listener set through setOnClickListener before dismissing the dialog.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import app.account.dialog.BaseCenterDialog
import com.yl.account.nnjz.R

class ConfirmDialog(
    mcontext: Context,
    var title: String,
    var content: String
) : BaseCenterDialog(mcontext) {


    /**
     * No listener is required: while onClickListener is still null, a click only dismisses the
     * dialog.
     */
    override fun initView() {
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (getOnClickListener() != null) {
                getOnClickListener()!!.onClick()
            }
            dismiss()
        }
        if (title == null || title.length == 0) {
            findViewById<TextView>(R.id.tv_title).visibility=View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        if (content != null) {  findViewById<TextView>(R.id.tv_content).text = content}
    }


    interface OnConfirmClickListener {
        fun onClick()
    }

    private val layoutId: Int = R.layout.dialog_confirm

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getHeaderView(): Void? {
        return null
    }

    override fun getFooterView(): Void? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    private var onClickListener: OnConfirmClickListener? = null

    fun getOnClickListener(): OnConfirmClickListener? {
        return onClickListener
    }

    /**
     * Replaces any earlier listener, so only the latest one is called on confirm.
     */
    fun setOnClickListener(onClickListen: OnConfirmClickListener) {
        onClickListener = onClickListen
    }

}
