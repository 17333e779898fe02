package com.welrenor.iwuws.label

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.yl.account.nnjz.R

/** Asks for a label's own text; confirm hands it to the listener. */
class RemarkDialog(private val mactivity: FragmentActivity) : DefaultDialogFragment() {

    interface RemarkListener {
        fun onRemark(remark: String)
    }

    private var remarkListener: RemarkListener? = null

    fun setRemarkListener(listener: RemarkListener) {
        remarkListener = listener
    }

    override fun getLayoutRes() = R.layout.dialog_remark

    override fun getWidthRatio() = 0.8f

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            remarkListener?.onRemark(view.findViewById<EditText>(R.id.et_remark).text.toString().trim())
            dismiss()
        }
    }
}
