/*
 * Receives the confirmed start and end time from the range picker and stores both on the fragment.
 * It then shows them joined by a hyphen in the tv_time label and asks the fragment to reload its
 * data.
 */
package com.obmetia.arewrw.vxareere.mnxnehehs

import android.widget.TextView
import app.account.dialog.DateRangePickerDialog
import com.yl.account.nnjz.R

/**
 * 时间区间选择器监听器
 */
class TimeRangeSelectionListener constructor(private val dialogAction: TimeFilterDialogAction) :
    DateRangePickerDialog.OnRangeSelectedListener {
    override fun onConfirm(startTime: String, endTime: String) {
        dialogAction.clickListener.fragment.startDate = startTime
        dialogAction.clickListener.fragment.endDate = endTime
        dialogAction.clickListener.fragment.requireView().findViewById<TextView>(R.id.tv_time)
            .setText(dialogAction.clickListener.fragment.startDate + "-" + dialogAction.clickListener.fragment.endDate)
        dialogAction.clickListener.fragment.requestOutData()
    }
}
