package app.account.bill

import app.account.api.ApiService
import com.bookkeeping.data.bean.HomeBillBean

/**
 * 功能描述：持有按日账单详情或账本
 */
class AgreementStorage : ApiService {
    var accessKey: Boolean = false
    var signer: HomeBillBean.DailyBillDetail? = null
        private set
    var secretKey: HomeBillBean.DailyBillDetail.UserAccountBook? = null
        private set

    /**
     * Sets signer and leaves secretKey null, so exactly one of the two holds data.
     */
    constructor(accessKey: Boolean, dailyBillDetail: HomeBillBean.DailyBillDetail) {
        this.accessKey = accessKey
        this.signer = dailyBillDetail;
    }

    /**
     * Leaves signer null and accessKey false; callers tell the kinds apart by which field is
     * non-null.
     */
    constructor(userAccountBook: HomeBillBean.DailyBillDetail.UserAccountBook) {
        this.secretKey = userAccountBook
    }

    override fun keyCode(): Int {
        return super.keyCode()
    }

    override fun isAccessKey(): Boolean {
        return accessKey
    }

    val dailyBillDetail get() = signer

    val userAccountBook get() = secretKey

    fun getDetail() = signer

    fun getBook() = secretKey

    fun billItem() = secretKey
}
