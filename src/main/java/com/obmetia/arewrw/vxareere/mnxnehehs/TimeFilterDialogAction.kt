/*
 * Opens the picker that matches the fragment's statisticsMode: a range picker for mode 0,
 * otherwise a single date picker. Each dialog is created once, stored on the fragment and reused.
 * A new listener pointing back at this action is attached before every show.
 */
package com.obmetia.arewrw.vxareere.mnxnehehs

import app.account.dialog.DatePickerDialog
import app.account.dialog.DateRangePickerDialog

class TimeFilterDialogAction constructor(val clickListener: TimeFilterClickListener) : () -> Unit {
    override fun invoke() {
        if (clickListener.fragment.statisticsMode == 0) {
            if (clickListener.fragment.rangePicker == null) {
                clickListener.fragment.rangePicker =
                    DateRangePickerDialog(clickListener.fragment.requireActivity())
            }
            clickListener.fragment.rangePicker!!.setOnConfirmListener(TimeRangeSelectionListener(this))
            clickListener.fragment.rangePicker!!.show()
            // startDate and endDate must already be set here, because the labels are filled from
            // them with !! after show().
            clickListener.fragment.rangePicker!!.setTimeLabels(
                clickListener.fragment.startDate!!,
                clickListener.fragment.endDate!!
            )
        } else {
            if (clickListener.fragment.datePicker == null) {
                // The second flag is true only in mode 2 and is fixed when the dialog is built.
                clickListener.fragment.datePicker = DatePickerDialog(
                    clickListener.fragment.requireActivity(),
                    clickListener.fragment.statisticsMode == 2,
                    false
                )
            }
            clickListener.fragment.datePicker!!.setListener(TimeSelectionListener(this))
            clickListener.fragment.datePicker!!.show()
            // Reapplies the mode-2 flag on each open, because a cached dialog keeps the flag it
            // was built with even if the mode has changed.
            clickListener.fragment.datePicker!!.updateMonthPicker(clickListener.fragment.statisticsMode == 2)
        }

    }


}
