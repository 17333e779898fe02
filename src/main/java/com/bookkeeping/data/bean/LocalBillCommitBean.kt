/*
 * One batch body: a list of UserAccount, each one bill.
 */
package com.bookkeeping.data.bean

import java.math.BigDecimal

/** Bills made while logged out, uploaded in one batch. */
class LocalBillCommitBean(
    var userAccountBooks: MutableList<UserAccount>? = null,
) {
    /**
     * The BillBean fields without id, dailyBillId and chooseMonth; billAmount defaults to zero.
     */
    class UserAccount(
        var billAmount: BigDecimal = BigDecimal.ZERO,
        var billDate: String? = null,
        var billName: String? = null,
        var billType: Int = 0,
        var booksType: Int = 0,
        var remarks: String? = null,
        var tagName: String? = null,
    )
}
