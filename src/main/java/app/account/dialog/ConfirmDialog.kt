/*
 * Bottom-sheet confirmation dialog that passes its yes and no taps to an optional ConfirmListener.
 * Neither button closes the dialog itself, so the listener has to call dismiss if the dialog
 * should close after a choice.
 */
package app.account.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.yl.account.nnjz.R

/**
 * 功能描述：确认弹窗
 */
class ConfirmDialog(context: Context) : BaseBottomSheetDialog(context) {
    private var listener: ConfirmListener? = null
    private val layoutId = R.layout.dialog_forget_password

    /**
     * The listener is read only when a button is tapped, so it may be set or replaced after
     * initView has run. Passing null makes both buttons do nothing.
     */
    fun setListener(listener: ConfirmListener?) {
        this.listener = listener
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.tv_no).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no listener set, a tap is ignored and the dialog stays open.
                if (listener != null) {
                    listener!!.onNo()
                }
            }
        })
        findViewById<TextView>(R.id.tv_yes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener!!.onYes()
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun emptyView(): Void? = null

    override fun emptyTitle(): Void? = null

    override fun getDimAmount(): Float {
        return 0.8f
    }

    interface ConfirmListener {
        fun onYes()
        fun onNo()
    }
}
