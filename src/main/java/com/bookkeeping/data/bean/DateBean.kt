package com.bookkeeping.data.bean

/** One exported bill row (exportDataList); billTypeName is "收入" or "支出". */
class DateBean(
    var billDate: String? = null,
    var billTypeName: String? = null,
    var billName: String? = null,
    var billAmount: String? = null,
    var remarks: String? = null,
)
