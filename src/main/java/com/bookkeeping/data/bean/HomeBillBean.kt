package com.bookkeeping.data.bean

/**
 * One month of one account book. Amounts are decimal texts, default "0", since callers feed a
 * fresh bean straight into BigDecimal(...).
 */
class HomeBillBean(
    var totalIncomeAmount: String = "0",
    var totalExpenditureAmount: String = "0",
    var dailyBillDetailList: MutableList<DailyBillDetail>? = null,
) {
    /** One day: billDate is "MM月dd日", weekFlag the weekday name. */
    class DailyBillDetail(
        var id: Long = 0L,
        var billDate: String? = null,
        var weekFlag: String? = null,
        var incomeAmount: String = "0",
        var expenditureAmount: String = "0",
        var userAccountBooks: MutableList<UserAccountBook> = mutableListOf(),
    ) {
        /** One bill of the day: billDate is "yyyy-MM-dd", billTypeName "收入" or "支出". */
        class UserAccountBook(
            var id: Long = 0L,
            var dailyBillId: Long = 0L,
            var billAmount: String = "0",
            var billDate: String = "",
            var billName: String = "",
            var billType: Int = 0,
            var billTypeName: String? = null,
            var booksType: Int = 0,
            var remarks: String? = null,
            var tagName: String? = null,
        )
    }
}
