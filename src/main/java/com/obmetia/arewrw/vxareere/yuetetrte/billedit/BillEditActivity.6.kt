package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.util.Log
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.umeng.analytics.MobclickAgent
import com.uwtyetx.xnhdes.ioeuyes.BillBean
import com.uwtyetx.xnhdes.ioeuyes.BillItem
import com.uwtyetx.xnhdes.ioeuyes.DailyBillRecord
import com.uwtyetx.xnhdes.ioeuyes.HomeBillBean
import com.yl.account.nnjz.R
import kotlinx.android.synthetic.main.activity_bill_edit.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import app.common.util.util.CommonUtil
import app.data.util.util.UserManager
import app.data.util.util.DailyBillStore

/**
 * Bill edit screen: it saves or edits the bill entered here, works out
 * where it goes (online or offline) and sets the account icon.
 */
class BillEditActivity : BaseActivity() {

    // 编辑模式
    var dailyBillId = -1L
    var billId = 0L
    var billType = 2
    var accountType: String? = "标准账本"/*记账本类型*/
    var chooseMonth: String? = null
    var originalBillDate: String? = null
    var billDate: String? = null
    var tagName: String? = ""
    var remarks = ""

    var billTypes: MutableList<BillItem> = mutableListOf()


    /**
     * 确认添加
     *
     * @param isZero 是否是记一笔
     */
    fun saveBill(isZero: Int) {
        // The event is logged before the amount check, so rejected attempts are counted too.
        MobclickAgent.onEvent(this, "appendBill")

        // Only these exact zero spellings and any text with a minus sign are rejected. Other text
        // goes on to BigDecimal parsing.
        if (tv_bill_amount.text == "0" || tv_bill_amount.text == "0.0" || tv_bill_amount.text == "0.00" || tv_bill_amount.text == "0." || tv_bill_amount.text.contains(
                "-"
            )
        ) {
            CommonUtil.show("输入金额必须大于0~")
            return
        }
        //有网，把这笔新的交易记录写到网络上
        if (CommonUtil.isNetworkConnected()) {
            // -1 marks a new bill; any other id edits an existing one.
            if (dailyBillId == -1L) {
                // Saving online needs a login. When logged out, the same connection-failure text
                // is shown.
                if (UserManager.isLogin())
                {
                    showMessage(R.string.loading)
                    val bill = BillBean().apply {
                        billAmount = BigDecimal(tv_bill_amount.text.toString())
                        this.billDate = this@BillEditActivity.billDate
                        this.billName = tv_bill_name.text.toString().trim()
                        this.billType = this@BillEditActivity.billType
                        booksType = this@BillEditActivity.getBooksType()
                        this.remarks = this@BillEditActivity.remarks
                        this.tagName = this@BillEditActivity.tagName
                    }
                    submitBill(bill, isZero)
                }
                else
                {
                    CommonUtil.show("网络连接失败")
                }
            } else {
                //编辑流水
                if (UserManager.isLogin())
                {
                    showMessage(R.string.loading)
                    val bill = BillBean().apply {
                        billAmount = BigDecimal(tv_bill_amount.text.toString())
                        this.billDate = this@BillEditActivity.billDate
                        this.billName = tv_bill_name.text.toString().trim()
                        this.billType = this@BillEditActivity.billType
                        booksType = this@BillEditActivity.getBooksType()
                        this.remarks = this@BillEditActivity.remarks
                        this.tagName = this@BillEditActivity.tagName
                        id = this@BillEditActivity.billId
                        dailyBillId = this@BillEditActivity.dailyBillId
                        val dateParts = this@BillEditActivity.billDate
                        // chooseMonth is the first seven characters of the date, so "yyyy-MM-dd"
                        // becomes "yyyy-MM". An empty or null date leaves it unset.
                        if (!dateParts.isNullOrEmpty()) this.chooseMonth = dateParts.substring(0, 7)
                    }
                    editBill(bill, isZero)
                }
                else
                {
                    CommonUtil.show("网络连接失败")
                }
            }
        } else { // 没网把这笔新的交易记录写到本地数据中
            var newRecords = DailyBillStore.records
            // Offline saving needs billDate to be set, or the !! throws. The month key is its
            // first seven characters.
            val refreshDate = billDate!!.trim().substring(0, 7)
            var matchDateOrExist = false
            var dateChanged = false//根据选择的日期来对应加入一个新的月度记录
            if (dailyBillId == -1L) {
                if (newRecords != null) {
                    // Existing months are sorted so that the insertion scan below walks them in
                    // order. A null store starts as an empty list.
                    newRecords.sort()
                } else {
                    newRecords = arrayListOf()
                }
                //加入月度记录
                //如果选择的日期 在历史月度记录中还不存在，就找到在哪个位置加入这个日期的记录
                var homeBillBean: HomeBillBean? = null
                // Every record with the same month and books type is filled, and the last match is
                // the one kept in homeBillBean.
                newRecords.forEach {
                    if (it.date == refreshDate && it.billType == getBooksType()) {
                        homeBillBean = it.jzHomeBillBean
                        fillHomeBillBean(homeBillBean!!)
                    }
                }
                if (homeBillBean == null) {
                    var newDailyBillRecord = DailyBillRecord().apply {
                        date = refreshDate
                        billType = this@BillEditActivity.getBooksType()
                        homeBillBean = HomeBillBean()
                        fillHomeBillBean(homeBillBean!!)
                        jzHomeBillBean = homeBillBean!!
                    }
                    var findIndex = false
                    var insertIndex = 0
                    if (newRecords.size > 0) {
                        for (record in newRecords) {
                            // The new month goes before the first record for which isDateBefore2
                            // holds, and at the end if there is none. This relies on the sort
                            // above.
                            if (isDateBefore2(refreshDate, record.date)) {
                                findIndex = true
                                break
                            }
                            insertIndex++
                        }
                        if (findIndex) {
                            newRecords.add(insertIndex, newDailyBillRecord)
                        } else {
                            newRecords.add(newDailyBillRecord)
                        }
                    } else {
                        newRecords.add(newDailyBillRecord)
                    }
                }
                DailyBillStore.records = newRecords
                // 2 closes the screen after saving. Any other value clears the form for another
                // entry.
                if (isZero == 2)
                {
                    finish()
                } else {
                    // Resetting the id keeps the next save in add mode.
                    dailyBillId = -1L
                    tv_remark.text = ""
                    tagName = ""
                    remarks = ""
                    val calendar = Calendar.getInstance()
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    tv_time.text = sdf.format(calendar.time)
                    billDate = sdf.format(calendar.time)
                    // billTypes must hold at least one item. Its first entry is the default
                    // category after a reset.
                    iv_bill_label.setImageResource(billTypes[0].billIconSelect)
                    tv_bill_name.text = billTypes[0].billName
                    tv_bill_amount.text = "0"
                }
            } else if (newRecords != null) {
                //找一找有没有这个流水的id，找到就替换成最新的
                newRecords = DailyBillStore.records
                // The store is read again here, and the edit works on its records directly.
                if (newRecords != null) {
                    newRecords.forEach {
                        // chooseMonth is the bill's month as it was opened. matchDateOrExist stops
                        // every loop after the first book matching both dailyBillId and billId.
                        if (chooseMonth.equals(it.date) && !matchDateOrExist && it.billType == getBooksType()) {
                            val homeBilBean = it.jzHomeBillBean!!
                            val lists = homeBilBean.dailyBillDetailList
                            it.billType = getBooksType()
                            lists!!.forEach { tt ->
                                if (tt.id == dailyBillId && !matchDateOrExist) {
                                    val userAccountBooks = tt.userAccountBooks!!
                                    Log.v("修改成功0", "${userAccountBooks.size}")
                                    for (book in userAccountBooks) {
                                        if (book.id == billId && !matchDateOrExist) {
                                            // Same date: the book is updated in place and both the
                                            // day and month totals move by the difference. For
                                            // example, changing 30 to 50 raises a total of 100 to
                                            // 120.
                                            if (originalBillDate.equals(billDate)) {
                                                var dgeAmount = BigDecimal(tv_bill_amount.text.toString()).toString()
                                                if (book.billTypeName == "收入") {
                                                    // The amounts are held as strings and rebuilt with
                                                    // BigDecimal. A non-numeric stored value throws
                                                    // here.
                                                    tt.incomeAmount = BigDecimal(tt.incomeAmount).subtract(BigDecimal(book.billAmount)).add(BigDecimal(dgeAmount)).toString()
                                                    homeBilBean.totalIncomeAmount = BigDecimal(homeBilBean.totalIncomeAmount).subtract(BigDecimal(book.billAmount)).add(BigDecimal(dgeAmount)).toString()
                                                } else {
                                                    tt.expenditureAmount = BigDecimal(tt.expenditureAmount).subtract(BigDecimal(book.billAmount)).add(BigDecimal(dgeAmount)).toString()
                                                    homeBilBean.totalExpenditureAmount = BigDecimal(homeBilBean.totalExpenditureAmount).subtract(BigDecimal(book.billAmount)).add(BigDecimal(dgeAmount)).toString()
                                                }
                                                book.billAmount = BigDecimal(tv_bill_amount.text.toString()).toString()
                                                book.billDate = billDate as String
                                                book.billName = tv_bill_name.text.toString().trim()
                                                book.billType = billType
                                                book.remarks = remarks
                                                book.tagName = tagName
                                                book.booksType = getBooksType()
                                                Log.v("修改成功", "${userAccountBooks.size}")
                                            } else {
                                                //原被修改的账单要从这里删除
                                                if (book.billTypeName == "收入") {
                                                    tt.incomeAmount = BigDecimal(tt.incomeAmount).subtract(BigDecimal(book.billAmount)).toString()
                                                    homeBilBean.totalIncomeAmount = BigDecimal(homeBilBean.totalIncomeAmount).subtract(BigDecimal(book.billAmount)).toString()
                                                } else {
                                                    tt.expenditureAmount = BigDecimal(tt.expenditureAmount).subtract(BigDecimal(book.billAmount)).toString()
                                                    homeBilBean.totalExpenditureAmount = BigDecimal(homeBilBean.totalExpenditureAmount).subtract(BigDecimal(book.billAmount)).toString()
                                                }
                                                // Date changed: the old amount has already left both
                                                // totals, so the book is removed here and re-added
                                                // below under the new month. The break right after
                                                // keeps the loop from going on over the changed
                                                // list.
                                                userAccountBooks.remove(book)
                                                dateChanged = true
                                            }
                                            matchDateOrExist = true
                                            break
                                        }
                                    }
                                    if (dateChanged)
                                        return@forEach
                                }
                            }
                        }
                    }
                    // The edited bill is re-added under refreshDate the same way as a new bill.
                    // The month record is either found and filled, or created and inserted in
                    // order.
                    if (dateChanged) {
                        //加入月度记录
                        var homeBillBean: HomeBillBean? = null
                        newRecords.forEach {
                            if (it.date == refreshDate && it.billType == getBooksType()) {
                                homeBillBean = it.jzHomeBillBean
                                fillHomeBillBean(homeBillBean!!)
                            }
                        }
                        if (homeBillBean == null) {
                            var newDailyBillRecord = DailyBillRecord().apply {
                                date = refreshDate
                                billType = this@BillEditActivity.getBooksType()
                                homeBillBean = HomeBillBean()
                                fillHomeBillBean(homeBillBean!!)
                                jzHomeBillBean = homeBillBean!!
                            }
                            var findIndex = false
                            var insertIndex = 0
                            if (newRecords.size > 0) {
                                for (record in newRecords) {
                                    if (isDateBefore2(refreshDate, record.date)) {
                                        findIndex = true
                                        break
                                    }
                                    insertIndex++
                                }
                                if (findIndex) {
                                    newRecords.add(insertIndex, newDailyBillRecord)
                                } else {
                                    newRecords.add(newDailyBillRecord)
                                }
                            } else {
                                newRecords.add(newDailyBillRecord)
                            }
                        }

                    }
                    // Only the first month record whose day list is empty is removed. The break
                    // stops iteration right after the removal.
                    for (record in newRecords) {
                        val homeBillBean = record.jzHomeBillBean!!
                        if (homeBillBean.dailyBillDetailList == null)
                            continue
                        val dailyBillDetailList = record.jzHomeBillBean!!.dailyBillDetailList!!
                        if (dailyBillDetailList.size <= 0) {
                            newRecords.remove(record)
                            break
                        }
                    }
                    DailyBillStore.records = newRecords
                    // 2 returns the edited bill as "singleBillBean" with result code 100 before
                    // closing.
                    if (isZero == 2)//编辑流水
                    {
                        val billBean = BillBean().apply {
                            billAmount = BigDecimal(tv_bill_amount.text.toString())
                            this.billDate = this@BillEditActivity.billDate
                            this.billName = tv_bill_name.text.toString().trim()
                            this.billType = this@BillEditActivity.billType
                            this.remarks = this@BillEditActivity.remarks
                            this.tagName = this@BillEditActivity.tagName
                            id = this@BillEditActivity.billId
                            val dateParts = this@BillEditActivity.billDate
                            if (!dateParts.isNullOrEmpty()) this.chooseMonth = dateParts.substring(0, 7)
                            dailyBillId = this@BillEditActivity.dailyBillId
                            booksType = this@BillEditActivity.getBooksType()
                        }
                        CommonUtil.show("修改成功")
                        intent.putExtra("singleBillBean", billBean)
                        setResult(100, intent)
                        finish()
                    } else {
                        // After an offline edit that stays open, only remark, date, category and
                        // amount are reset. dailyBillId, tagName and remarks keep their values.
                        tv_remark.text = ""
                        val calendar = Calendar.getInstance()
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        tv_time.text = sdf.format(calendar.time)
                        billDate = sdf.format(calendar.time)
                        iv_bill_label.setImageResource(billTypes[0].billIconSelect)
                        tv_bill_name.text = billTypes[0].billName
                        tv_bill_amount.text = "0"
                    }
                }
            }
        }
        // This runs after every branch, including the online and logged-out ones, so any non-empty
        // tag is stored.
        if (!tagName.isNullOrEmpty())
        {
            DailyBillStore.saveTagName(tagName!!)
        }
    }

    fun updateAccountIcon() {
        // An accountType not listed here, or null, leaves the current icon unchanged.
        when (accountType) {
            "标准账本" -> {
                iv_account_type.setImageResource(R.mipmap.arewa_kexinta_ea8ydew)
            }

            "家庭账本" -> {
                iv_account_type.setImageResource(R.mipmap.arewa_kexinta_jaxeext)
            }

            "日常账本" -> {
                iv_account_type.setImageResource(R.mipmap.arewa_kexinta_doxyuet)
            }

            "生意账本" -> {
                iv_account_type.setImageResource(R.mipmap.arewa_kexinta_yetrtl)
            }

            "宠物账本" -> {
                iv_account_type.setImageResource(R.mipmap.arewa_kexinta_WhsXGxwXNpgXogr)
            }

            "理财账本" -> {
                iv_account_type.setImageResource(R.mipmap.arewa_kexinta_sfete)
            }
        }
    }
}
