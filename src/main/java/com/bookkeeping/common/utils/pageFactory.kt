package com.bookkeeping.common.utils

import com.yl.account.nnjz.R

/**
 * The icon of a bill by its name, for the image loader.
 */
object pageFactory {

    fun create(billName: String): Int = R.drawable.icon_bill
}
