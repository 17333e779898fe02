/*
 * Receives a picked date from the single date picker and saves its year and month on the fragment;
 * day is ignored. It then rewrites the tv_time label and asks the fragment to reload its data.
 */
package com.obmetia.arewrw.vxareere.mnxnehehs

import android.widget.TextView
import app.account.dialog.DatePickerDialog
import com.yl.account.nnjz.R

/**
 * 日期选择器监听类
 */
class TimeSelectionListener constructor(val dialogAction: TimeFilterDialogAction) :
    DatePickerDialog.OnDateSelectedListener {
    override fun onDateSelected(year: Int, month: Int, day: Int) {
        dialogAction.clickListener.fragment.year = year
        dialogAction.clickListener.fragment.month = month
        // Mode 2 shows year and month, for example year Y and month M give Y年M月; any other mode
        // shows only Y年.
        if (dialogAction.clickListener.fragment.statisticsMode == 2) {
            dialogAction.clickListener.fragment.requireView().findViewById<TextView>(R.id.tv_time)
                .setText(
                    dialogAction.clickListener.fragment.year.toString() +
                            "年" + dialogAction.clickListener.fragment.month.toString() +
                            "月"
                )
        } else {
            dialogAction.clickListener.fragment.requireView().findViewById<TextView>(R.id.tv_time)
                .setText(
                    dialogAction.clickListener.fragment.year.toString() +
                            "年"
                )
        }

        // Called last, after year and month are stored and the label is updated.
        dialogAction.clickListener.fragment.requestOutData()
    }
}
