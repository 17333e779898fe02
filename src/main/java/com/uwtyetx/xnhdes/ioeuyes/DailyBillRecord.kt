package com.uwtyetx.xnhdes.ioeuyes

import com.bookkeeping.data.bean.HomeBillBean

/** One month ("yyyy-MM") of one account book (billType 1 to 6) kept on the device. */
class DailyBillRecord(
    var date: String = "",
    var billType: Int = 1,
    var jzHomeBillBean: HomeBillBean? = null,
) : Comparable<DailyBillRecord> {
    override fun compareTo(other: DailyBillRecord): Int = date.compareTo(other.date)
}
