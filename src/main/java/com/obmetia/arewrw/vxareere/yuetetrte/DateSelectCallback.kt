/*
 * Handles a month picker choice by scrolling the calendar to the date, storing the month as a
 * zero-padded "year-month" string and refreshing the title, then reloading bills. Logged-in users
 * get a network request behind a loading indicator, or a toast when offline; others see local
 * bills.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import android.widget.TextView
import com.obmetia.arewrw.vxareere.mxdhgheh.CalendarView
import com.yl.account.nnjz.R
import common.account.core.util.HomeGate
import commonlib.tools.util.app.NetworkUtils
import app.account.ui.dialog.MonthPickerDialog

internal class DateSelectCallback(private val fragment: HomeBillFragment) : MonthPickerDialog.Callback {
    override fun onDateSelected(year: Int, month: Int, day: Int) {
        fragment.requireView().findViewById<CalendarView>(R.id.calendarView).scrollToDate(year, month, day)
        // Pads single-digit months: month 3 becomes "03", while month 11 stays "11".
        fragment.updateMonth("$year-${if (month < 10) "0$month" else month}")
        // Set after updateMonth, so the title is read once the new month is stored.
        fragment.requireView().findViewById<TextView>(R.id.tv_home_date).text = fragment.monthTitle()

        if (HomeGate.isLogin()) {
            if (NetworkUtils.isNetworkAvailable()) {
                fragment.showLoading(R.string.loading)
                // Header and footer are hidden before either reload path starts.
                fragment.setHeaderShown(false)
                fragment.setFooterShown(false)
                fragment.requestData()
            } else {
                // When offline, nothing is reloaded and the header and footer keep their state.
                HomeGate.showToast("网络连接失败")
            }
        } else {
            fragment.setHeaderShown(false)
            fragment.setFooterShown(false)
            fragment.showLocalBills()
        }
    }
}
