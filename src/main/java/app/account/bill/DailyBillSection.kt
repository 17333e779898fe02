/*
 * Wraps either a day's bill detail or a user account book as one row of a sectioned bill list, and
 * only the first constructor takes a header flag.
 */
package app.account.bill

import app.account.api.SectionRow
import com.bookkeeping.data.bean.HomeBillBean

/**
 * 功能描述：持有按日账单详情或账本
 */
class DailyBillSection : SectionRow {
    /**
     * Public and mutable, so a row's header status can change after construction, and isHeaderRow
     * reads the current value each time.
     */
    var header: Boolean = false
    var dailyBillDetail: HomeBillBean.DailyBillDetail? = null
        private set
    var userAccountBook: HomeBillBean.DailyBillDetail.UserAccountBook? = null
        private set

    /**
     * Sets dailyBillDetail and leaves userAccountBook null, so exactly one of the two holds data.
     */
    constructor(header: Boolean, dailyBillDetail: HomeBillBean.DailyBillDetail) {
        this.header = header
        this.dailyBillDetail = dailyBillDetail;
    }

    /**
     * Leaves dailyBillDetail null and header false; callers tell the kinds apart by which field is
     * non-null.
     */
    constructor(userAccountBook: HomeBillBean.DailyBillDetail.UserAccountBook) {
        this.userAccountBook = userAccountBook
    }

    override fun isHeaderRow(): Boolean {
        return header
    }
}
