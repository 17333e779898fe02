package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.daltavo.app.feature.base.BaseActivity
import com.billkit.category.adapter.BillTypeAdapter
import com.umeng.analytics.MobclickAgent
import com.billdata.entity.bill.BillItem
import com.pagergrid.recycler.helper.GridSpacingDecoration
import common.util.core.core.billSets
import common.util.core.core.MonthPickerDialog
import common.dialog.core.core.BookTypeSelectorDialog
import common.util.core.core.Logger
import common.agreement.core.core.AgreementStorage
import kotlinx.android.synthetic.main.activity_bill_edit.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/*
 * Page for adding or editing a bill: reads the values passed in by the
 * launching intent, fills the category grid and refreshes the headers and
 * colours for the chosen bill type.
 */
class BillEditActivity : BaseActivity() {
    private var chooseMonth: String? = null
    private var adapter: BillTypeAdapter? = null
    private var accountDialog: BookTypeSelectorDialog? = null
    private val imageViews: ArrayList<ImageView> = ArrayList()
    private var billId: Long = 0
    private var billTypes: List<BillItem> = ArrayList()
    private var accountType: String? = "标准账本"  // 默认为标准账本
    private var billDate: String? = null
    private var accountName: String? = null
    private var dailyBillId: Long = -1
    private var billType = 2
    private var remarks: String = ""
    private var tagName: String = ""

    override fun initData(savedInstanceState: Bundle?) {
        MonthPickerDialog.putFlag("isFirst", true)
        Logger.instance.setupTitle(this, rl_title)
        iv_back.setOnClickListener { finish() }
        intent?.let { intent ->
            accountType = intent.getStringExtra("accountType")
            // 更新账本的icon显示
            updateAccountIcon()
            tv_select_accout.text = accountType

            billType = intent.getIntExtra("billType", 2)
            // chooseMonth is only overwritten when the extra is present.
            getIntent().getStringExtra("chooseMonth")?.let { chooseMonth = it }
            dailyBillId = intent.getLongExtra("dailyBillId", -1)
            billId = intent.getLongExtra("billId", 0)
            accountName = getIntent().getStringExtra("billDate")
            billDate = getIntent().getStringExtra("billDate")
            // A dailyBillId other than -1 means an existing bill is being edited, so the account
            // book cannot be changed.
            if (dailyBillId != -1L) {
                tv_select_accout.visibility = View.GONE
                iv_account_type.visibility = View.GONE
                tv_recap.visibility = View.GONE
            }
        }
        adapter = BillTypeAdapter(this)
        ry_bill?.let { recyclerView ->
            recyclerView.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
            GridSpacingDecoration(4, 2).attachToRecyclerView(recyclerView)
            recyclerView.adapter = adapter
        }


        tv_bill_amount.text = "0"
        // 初始化图标指示列表
        setupIndicators()
        // 加载当前账本和收支类型的分类
        refreshBills(billType)

        // 分类点击事件
        adapter!!.ㄣㄣ丆の亇ㄣ丆 { _, _, position ->
            iv_bill_label.setImageResource(billTypes[position].billIconSelect)
            tv_bill_name.text = billTypes[position].billName
        }
        // A new bill is dated today as yyyy-MM-dd, with a four-digit year and zero-padded month
        // and day.
        if (dailyBillId == -1L) {
            val calendar = Calendar.getInstance()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            tv_time.text = simpleDateFormat.format(calendar.time)
            billDate = simpleDateFormat.format(calendar.time)
        } else {
            tv_time.text = billDate
            remarks = "${getIntent().getStringExtra("remarks")}"
            tagName = "${getIntent().getStringExtra("tagName")}"
            tv_remark.text = tagName + remarks
            val stringExtra = getIntent().getStringExtra("billAmount")
            // The amount stays at the "0" set earlier unless a non-empty value was passed.
            if (stringExtra != null) {
                if (stringExtra.isNotEmpty()) {
                    tv_bill_amount.text = stringExtra
                }
            }
            val billName = getIntent().getStringExtra("billName")
            if (billName != null) {
                if (billName.isNotEmpty()) {
                    tv_bill_name.text = billName
                    iv_bill_label.setImageResource(billSets.iconFor(billName))
                }
            }

            // When editing, only the tab for the bill's own type stays visible, so it cannot be
            // switched.
            if (billType == 1) {
                ll_expend.visibility = View.GONE
            } else {
                ll_income.visibility = View.GONE
            }
        }


        ll_expend.setOnClickListener {
            AgreementStorage.openPage(this) {}
            MobclickAgent.onEvent(this, "expend")
            refreshBills(2)
        }
        ll_income.setOnClickListener {
            AgreementStorage.openPage(this) {}
            MobclickAgent.onEvent(this, "income")
            refreshBills(1)
        }
        initViews()
    }

    /**
     * The bill list is chosen by account type, then by billType (2 is expense, anything else
     * income). A null or unlisted accountType keeps the previous list, which starts empty.
     */
    private fun refreshBills(billType: Int) {
        this.billType = billType
        when (accountType) {
            "标准账本" -> {
                billTypes =
                    if (this.billType == 2) billSets.standardExpenseBills() else billSets.standardIncomeBills()
            }

            "日常账本" -> {
                billTypes =
                    if (this.billType == 2) billSets.dailyExpenseBills() else billSets.incomeBills()
            }

            "理财账本" -> {
                billTypes =
                    if (this.billType == 2) billSets.financeExpenseBills() else billSets.financeIncomeBills()
            }

            "生意账本" -> {
                billTypes =
                    if (this.billType == 2) billSets.lifeExpenseBills() else billSets.lifeIncomeBills()
            }

            "宠物账本" -> {
                billTypes =
                    if (this.billType == 2) billSets.petExpenseBills() else billSets.petIncomeBills()
            }

            "家庭账本" -> {
                billTypes =
                    if (this.billType == 2) billSets.familyExpenseBills() else billSets.familyIncomeBills()
            }
        }
        // The adapter gets the same list that the click handler indexes, so a clicked position
        // always maps into billTypes.
        adapter!!.ㄣ丆亇ㄣ亇亇亇(billTypes)

        // Only a new bill is reset. When editing, the remark, date, category and amount loaded
        // from the intent are kept.
        if (dailyBillId == -1L) {
            tv_remark.text = ""
            val calendar = Calendar.getInstance()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            tv_time.text = simpleDateFormat.format(calendar.time)
            billDate = simpleDateFormat.format(calendar.time)
            // For a new bill, the first category becomes the default pick, so billTypes must not
            // be empty here.
            iv_bill_label.setImageResource(billTypes[0].billIconSelect)
            tv_bill_name.text = billTypes[0].billName
            tv_bill_amount.text = ("0")
        }

        // Any value other than 1 is styled as expense, the same rule used to pick the list.
        if (billType == 1) {
            tv_expend.typeface = Typeface.DEFAULT
            tv_income.typeface = Typeface.DEFAULT_BOLD
            tv_income.setTextColor(resources.getColor(2131099697))
            tv_expend.setTextColor(resources.getColor(2131099724))
            view_income.setBackgroundColor(resources.getColor(2131099697))
            view_expend.setBackgroundColor(resources.getColor(2131099748))
        } else {
            tv_expend.typeface = Typeface.DEFAULT_BOLD
            tv_income.typeface = Typeface.DEFAULT
            tv_income.setTextColor(resources.getColor(2131099724))
            tv_expend.setTextColor(resources.getColor(2131099697))
            view_income.setBackgroundColor(resources.getColor(2131099748))
            view_expend.setBackgroundColor(resources.getColor(2131099697))
        }
    }

}
