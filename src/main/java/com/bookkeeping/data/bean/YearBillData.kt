package com.bookkeeping.data.bean

/** Totals of one year; amounts are decimal texts. */
class YearBillData(
    var totalIncomeAmount: String? = null,
    var totalExpenditureAmount: String? = null,
    var totalBalance: String? = null,
    var yearBillList: MutableList<YearBillList>? = null,
) {
    /** One month of the year; lastMonthBalance is the previous month's balance. */
    class YearBillList(
        var month: String? = null,
        var incomeAmount: String? = null,
        var expenditureAmount: String? = null,
        var balance: String? = null,
        var lastMonthBalance: String? = null,
    )
}
