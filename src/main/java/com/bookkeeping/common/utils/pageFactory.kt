package com.bookkeeping.common.utils

import com.yl.account.nnjz.R

/** The icon of a bill category, by its name. */
object pageFactory {
    fun create(billName: String): Int = R.drawable.icon_bill
}
