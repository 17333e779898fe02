/*
 * Shows a scan progress dialog from dialog_scan_progress, dimmed at 0.8 instead of the BaseDialog
 * default of 1.0. initView wires the close button to dismiss the dialog. When type is 1, it also
 * switches the layout to the circular spinner alone. Every other type value leaves the layout as
 * inflated.
 */
package com.solvivel.ui.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.yl.account.nnjz.R

class ScanProgressDialog : BaseDialog() {

    // 1: show only the spinning progress bar, hiding the linear progress, its text and the close button
    var type: Int = 0


    /**
     * type is read only here, so it must be set before the dialog's view is created; a later
     * change leaves the visibilities as they are.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        if (type == 1) {
            requireView().findViewById<ProgressBar>(R.id.progressBar_cirle).visibility =
                View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_current_progress).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_scan_progress
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }


}
