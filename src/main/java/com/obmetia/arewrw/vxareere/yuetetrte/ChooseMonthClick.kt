/*
 * Handles the home screen's month button. After the permission callback it logs a chooseMonth
 * analytics event, then shows a MonthPickerDialog that HomeBillFragment holds. The dialog is
 * created only on first use, seeded with the year and month split from the tv_home_date label.
 * Each selection goes to a DateSelectCallback bound to the same fragment.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import android.widget.TextView
import app.account.ui.dialog.MonthPickerDialog
import app.book.dialog.selector.HomeButtonClick
import app.common.util.permission.PermissionUtils
import com.umeng.analytics.MobclickAgent
import com.yl.account.nnjz.R

class ChooseMonthClick(private val fragment: HomeBillFragment) : HomeButtonClick.Callback {
    override fun onCallback() {
        PermissionUtils
            .requestAllPermission(fragment.requireActivity()) {
                MobclickAgent.onEvent(fragment.activity, "chooseMonth")
                // The date label starts with the four-digit year; the month follows after a separator.
                if (HomeBillFragment.monthPicker(fragment) == null) {
                    // The new dialog is stored on the fragment so later clicks reuse it.
                    // substring(0, 4) takes the year, and substring(5, length) skips the character
                    // at index 4, so the trimmed label must be at least five characters long or
                    // substring throws.
                    HomeBillFragment.setMonthPicker(fragment, MonthPickerDialog(
                        fragment.requireActivity(),
                        fragment.requireView().findViewById<TextView>(R.id.tv_home_date).text.toString().trim().substring(0, 4),
                        fragment.requireView().findViewById<TextView>(R.id.tv_home_date).text.toString().trim().substring(5, fragment.requireView().findViewById<TextView>(R.id.tv_home_date).text.toString().trim().length),
                    ))
                }
                // The listener is set again on every click, replacing any earlier
                // DateSelectCallback on a reused dialog.
                HomeBillFragment.monthPicker(fragment)!!.setOnDateSelectListener(DateSelectCallback(fragment))
                HomeBillFragment.monthPicker(fragment)!!.show()
                // Reapplies the label's year and month each time, so a reused dialog is moved to
                // the month now displayed, not the one it was created with.
                HomeBillFragment.monthPicker(fragment)!!.setYearMonth(
                    fragment.requireView().findViewById<TextView>(R.id.tv_home_date).text.toString().trim().substring(0, 4),
                    fragment.requireView().findViewById<TextView>(R.id.tv_home_date).text.toString().trim().substring(5, fragment.requireView().findViewById<TextView>(R.id.tv_home_date).text.toString().trim().length),
                )
            }
    }
}
