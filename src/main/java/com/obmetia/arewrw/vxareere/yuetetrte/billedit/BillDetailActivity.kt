/*
 * Shows one bill's details, passed in as Intent extras, and offers share, edit and delete actions,
 * each run through vipCheck. initData copies the extras into the fields and calls updateViews. The
 * edit screen is started with REQUEST_CODE, and onActivityResult overwrites the same fields from
 * the returned BillBean and redraws. Delete either calls the server in a coroutine kept in job,
 * which onDestroy cancels, or edits DataCacheHolder.records in place, subtracting the amount from
 * the day and book totals. The fields have public getters, but only this activity writes them.
 */
package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.obmetia.arewrw.vxareere.yuetetrte.ShareBillActivity
import com.umeng.analytics.MobclickAgent
import com.bookkeeping.data.bean.BillBean
import com.yl.account.nnjz.R
import app.account.dialog.DeleteConfirmDialog
import common.ext.base.utils.isRealVip
import app.login.wxauth.isNeedLogin
import app.login.wxauth.loadGGNative
import app.login.wxauth.showToast
import common.ext.base.utils.toLogin
import common.ext.base.utils.vipCheck
import com.bumptech.glide.Glide
import app.api.config.ApiClient
import app.util.core.kit.DataCacheHolder
import commonlib.tools.util.app.ClickHelper
import commonlib.tools.util.app.NetworkUtils
import app.util.core.prefs.SpHelper
import common.ui.core.core.StatusBarHelper
import common.util.core.core.BillCategories
import kotlinx.android.synthetic.main.activity_bill_detail.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.math.BigDecimal

class BillDetailActivity: BaseActivity() {

    companion object {
        /**
         * This is the only request code onActivityResult reacts to, and it is the one the edit
         * button passes to startActivityForResult.
         */
        const val REQUEST_CODE = 100
    }

    override fun getLayoutId() = R.layout.activity_bill_detail

    var billId: Long = 0L
        private set
    /**
     * This is forwarded to the editor as "billType". onActivityResult does not refresh it, so
     * after an edit it keeps the value from the launching Intent.
     */
    private var billType: Int = 2
    var billTypeName: String = ""
        private set
    var billName: String? = null
        private set
    var billAmount: String = ""
        private set
    var billDate: String? = null
        private set
    var remarks: String? = null
        private set
    var tagName: String? = null
        private set
    var chooseMonth: String = ""
        private set
    /**
     * This is the id of the day entry in the cached data that holds this bill, and the local
     * delete matches on it.
     */
    var dailyBillId: Long = 0L
        private set
    var accountType: String? = null
        private set
    /**
     * The delete coroutine is kept here so that onDestroy can cancel it.
     */
    private var job: Job? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // When no result data comes back, every field keeps its earlier value and the views
            // are not redrawn.
            REQUEST_CODE -> if (data != null) {
                val singleBillBean = data.getSerializableExtra("singleBillBean") as BillBean
                // billType 1 gives "收入", which the local delete path checks to subtract from
                // income totals. Any other value is treated as an expense.
                billTypeName = if (singleBillBean.billType == 1) "收入" else "支出"
                billId= singleBillBean.id
                billName = singleBillBean.billName
                billAmount = singleBillBean.billAmount.toString()
                billDate = singleBillBean.billDate
                remarks = singleBillBean.remarks
                tagName = singleBillBean.tagName
                chooseMonth = singleBillBean.chooseMonth
                dailyBillId = singleBillBean.dailyBillId
                // The numeric book type is turned into its display name; for example, 4 gives
                // "生意账本".
                accountType = getBookTypeName(singleBillBean.booksType)
                updateViews()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending server delete from running its toast or finish on this
        // destroyed activity.
        job?.cancel()
    }

    /**
     * Copies the fields into the views, so it must run after they are filled. ly_remark is only
     * ever made visible here, never hidden.
     */
    fun updateViews() {
        tv_account_type.text = accountType
        tv_bill_name.text = billName
        tv_time.text = billDate
        // billName is forced non-null, so a missing "billName" extra throws here. The icon is
        // chosen by the category name.
        Glide.with(this).load(BillCategories.iconFor(billName!!)).circleCrop().into(iv_type)

        // Both views are hidden first, so a redraw after editing drops a tag or remark that was
        // cleared.
        tv_label.visibility = View.GONE
        tv_remark.visibility =  View.GONE
        if (!remarks.isNullOrEmpty() || !tagName.isNullOrEmpty()) {
            ly_remark.visibility = View.VISIBLE
            if (!tagName.isNullOrEmpty()) {
                tv_label.visibility = View.VISIBLE
                tv_label.text = tagName
            }
            if (!remarks.isNullOrEmpty()) {
                tv_remark.visibility = View.VISIBLE
                tv_remark.text = remarks
            }
        }
    }

    /**
     * Runs on the main dispatcher. A 200 code shows a toast and closes the screen, a login-related
     * code opens login, and any other code shows the server message. Exceptions are shown with
     * their toString. dismissLoading is called on every path, including the offline one.
     */
    private fun deleteBill(billId: Long) {
        if (NetworkUtils.isNetworkAvailable()) {
            job = CoroutineScope(Dispatchers.Main).launch {
                try {
                        val result = ApiClient(1).createService().deleteBill(billId)
                        dismissLoading()
                        if (result.code == 200) {
                            showToast("删除成功")
                            finish()
                        } else if (isNeedLogin(result.code, result.message)) {
                            toLogin(this@BillDetailActivity)
                        } else {
                            showToast(result.message)
                        }
                } catch (e: Exception) {
                    dismissLoading()
                    showToast(e.toString())
                }
            }
        } else {
            dismissLoading()
            showToast("网络连接失败")
        }
    }

    /**
     * Back simply finishes. Share, edit and delete hand their action to vipCheck as a lambda and
     * are bound through ClickHelper rather than plain listeners.
     */
    override fun setListeners() {
        iv_back.setOnClickListener {
            finish()
        }
        ClickHelper.bindClick(iv_share, object : ClickHelper.Callback {
            override fun onClick() {
                vipCheck(this@BillDetailActivity) {
                    val intent = Intent(this@BillDetailActivity, ShareBillActivity::class.java).apply {
                        putExtra("billDate", billDate)
                        putExtra("billName", billName)
                        putExtra("billTypeName", billTypeName)
                        putExtra("billAmount", billAmount)
                        putExtra("share", 1)
                    }
                    startActivity(intent)
                }
            }
        })
        ClickHelper.bindClick(tv_editor, object : ClickHelper.Callback {
            override fun onClick() {
                vipCheck(this@BillDetailActivity) {
                    MobclickAgent.onEvent(this@BillDetailActivity, "editBill")
                    // Every current field is passed so the editor opens prefilled. The saved bill
                    // comes back to onActivityResult through REQUEST_CODE.
                    val intent = Intent(this@BillDetailActivity, BillEditActivity::class.java).apply {
                        putExtra("isAppend", 2)
                        putExtra("billId", billId)
                        putExtra("dailyBillId", dailyBillId)
                        putExtra("billTypeName", billTypeName)
                        putExtra("billName", billName)
                        putExtra("billAmount", billAmount)
                        putExtra("billDate", billDate)
                        putExtra("billType", billType)
                        putExtra("remarks", remarks)
                        putExtra("tagName", tagName)
                        putExtra("chooseMonth", chooseMonth)
                        putExtra("accountType", accountType)
                    }
                    startActivityForResult(intent, REQUEST_CODE)
                }
            }
        })

        ClickHelper.bindClick(tv_delete, object : ClickHelper.Callback {
            override fun onClick() {
                vipCheck(this@BillDetailActivity) {
                    val dialog = DeleteConfirmDialog(this@BillDetailActivity)
                    dialog.setListener(object : DeleteConfirmDialog.OnDeleteClickListener {
                        override fun delete() {
                            MobclickAgent.onEvent(this@BillDetailActivity, "deleteBill")
                            // Members delete through the server; everyone else deletes from the
                            // cached bills in DataCacheHolder.
                            if (isRealVip()) {
                                deleteBill(billId)
                            } else {
                                // Without VIP the bill is removed from the locally cached data
                                val listBookBill = DataCacheHolder.records
                                // If the cache holds no records, nothing is removed, no toast
                                // appears and the screen stays open.
                                if (listBookBill != null) {
                                    // Once set, done makes every loop skip further work, so at
                                    // most one bill is removed.
                                    var done = false
                                    for (record in listBookBill) {
                                        // A record matches when its date text is a substring of
                                        // chooseMonth. The first match with a non-null bean is
                                        // used, and a null bean or detail list throws.
                                        if (chooseMonth.contains(record.date) && !done) {
                                            val bean = record.jzHomeBillBean!!
                                            val items = bean.dailyBillDetailList!!
                                            for (item in items) {
                                                if (item.id == dailyBillId && !done) {
                                                    val bills = item.userAccountBooks
                                                    for (child in bills) {
                                                        if (child.id != billId || done) {
                                                            continue
                                                        }
                                                        // Amounts are stored as strings and parsed with
                                                        // BigDecimal, so the subtraction is exact. For
                                                        // example, an income of "100.50" minus a bill of
                                                        // "20.25" gives "80.25" for both the day and the
                                                        // book total. Text that is not a number throws
                                                        // NumberFormatException.
                                                        if (billTypeName == "收入") {
                                                            item.incomeAmount =
                                                                BigDecimal(item.incomeAmount).subtract(
                                                                    BigDecimal(billAmount)).toString()
                                                            bean.totalIncomeAmount =
                                                                BigDecimal(bean.totalIncomeAmount).subtract(
                                                                    BigDecimal(billAmount)).toString()
                                                        } else {
                                                            item.expenditureAmount =
                                                                BigDecimal(item.expenditureAmount).subtract(
                                                                    BigDecimal(billAmount)).toString()
                                                            bean.totalExpenditureAmount =
                                                                BigDecimal(bean.totalExpenditureAmount).subtract(
                                                                    BigDecimal(billAmount)).toString()
                                                        }
                                                        // The break right after removing leaves the loop
                                                        // before the iterator advances, which avoids a
                                                        // ConcurrentModificationException.
                                                        bills.remove(child)
                                                        done = true
                                                        break
                                                    }
                                                    // A day with no bills left is removed from the list.
                                                    // The break then exits the items loop straight after
                                                    // that change, for the same iterator reason.
                                                    if (bills.size == 0) {
                                                        items.remove(item)
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The edited list is assigned back. The toast and finish run
                                    // whether or not a matching bill was found.
                                    DataCacheHolder.records = listBookBill
                                    showToast("删除成功")
                                    finish()
                                }
                            }
                        }
                    })
                    dialog.show()
                }
            }
        })
    }

    /**
     * Types 2 to 6 have their own names, and every other value, including 1, gets "标准账本".
     */
    fun getBookTypeName(type: Int) = when (type) {
        2 -> "日常账本"
        3 -> "宠物账本"
        4 -> "生意账本"
        5 -> "家庭账本"
        6 -> "理财账本"
        else -> "标准账本"
    }

    /**
     * Reads the launch extras before the first updateViews. billTypeName and billAmount are forced
     * non-null, so a missing extra throws. loadGGNative fills fl_billdetail_container.
     */
    override fun initData(savedInstanceState: Bundle?) {
        SpHelper.put("isFirst", true)
        StatusBarHelper.setupTitleBar(this, rl_title)
        MobclickAgent.onEvent(this, "billDetails")
        with(intent) {
            billId = getLongExtra("billId", 0L)
            billType = getIntExtra("billType", 2)
            billTypeName = getStringExtra("billTypeName")!!
            billName = getStringExtra("billName")
            billAmount = getStringExtra("billAmount")!!
            billDate = getStringExtra("billDate")
            remarks = getStringExtra("remarks")
            tagName = getStringExtra("tagName")
            accountType = getStringExtra("accountType")
            dailyBillId = getLongExtra("dailyBillId", 0L)
            // If the extra is absent, chooseMonth keeps its empty default.
            chooseMonth = getStringExtra("chooseMonth") ?: chooseMonth
        }
        loadGGNative(fl_billdetail_container)
        updateViews()
    }
}
