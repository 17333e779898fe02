package com.uwtyetx.xnhdes.ioeuyes

import com.bookkeeping.data.bean.HomeBillBean

/** One month ("yyyy-MM") of one account book (billType) kept on the device while logged out. */
class DailyBillRecord(
    var date: String = "",
    var billType: Int = 1,
    var jzHomeBillBean: HomeBillBean? = null,
) : Comparable<DailyBillRecord> {
    override fun compareTo(other: DailyBillRecord) = date.compareTo(other.date)
}
