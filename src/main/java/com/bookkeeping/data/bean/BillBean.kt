package com.bookkeeping.data.bean

import java.io.Serializable
import java.math.BigDecimal

/** One bill: body of create/update, and passed between screens as the "singleBillBean" extra. */
class BillBean(
    var id: Long = 0L,
    var dailyBillId: Long = 0L,
    var billAmount: BigDecimal = BigDecimal.ZERO,
    var billDate: String? = null,
    var billName: String? = null,
    /** 1 income, 2 expenditure. */
    var billType: Int = 0,
    /** Account book type, 1 to 6. */
    var booksType: Int = 0,
    var remarks: String? = null,
    var tagName: String? = null,
    /** "yyyy-MM" of billDate. */
    var chooseMonth: String = "",
) : Serializable
