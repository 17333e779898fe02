/*
 * Shows a yearly bill summary: totals for expenditure, income and balance, plus a list of month
 * rows, all fetched from the server for one year and one account type. initData reads the starting
 * year and month from the intent, attaches the adapter and requests data if the network is up. The
 * year picker in initViews changes chosenYear and repeats the same request. requestData fills the
 * total views, sizes their text by length, and stores the month rows in yearBillList and the
 * adapter, where the item click reads them by position; onDestroy cancels the stored job.
 */
package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.obmetia.arewrw.vxareere.yuetetrte.ShareBillActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import common.ext.core.helper.AppExt
import com.norrotra.ueyyeys.nvhbsgdb.YearBillAdapter
import app.api.config.ApiClient
import com.common.network.response.BaseResponse
import commonlib.core.util.app.AppUtils
import app.util.core.prefs.SpHelper
import commonlib.tools.util.app.ClickHelper
import com.bookkeeping.data.bean.YearBillData
import com.yl.account.nnjz.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class YearBillActivity : BaseActivity() {
    /**
     * Holds the month from the intent with any leading zero removed; it is read only when the
     * server returns no month rows, to label the single placeholder row.
     */
    var chosenMonth = ""
    /**
     * Year as a four-digit string, first from the intent and later from the picker; it is turned
     * into an Int for each request and for the picker's preselected date.
     */
    var chosenYear = ""
    /**
     * Sent with every getYearBills call; it is set from the intent's "accountType" extra, falling
     * back to 1 when the extra is missing.
     */
    var accountType = 1
    var yearBillAdapter: YearBillAdapter? = YearBillAdapter()
    /**
     * Always points to the same list the adapter was last given, so a click position can be mapped
     * straight to its month row and the right amounts are passed on.
     */
    var yearBillList: MutableList<YearBillData.YearBillList> = mutableListOf()
    /**
     * Keeps only the most recently launched request, which is the one onDestroy cancels.
     */
    var requestJob: Job? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_year_bill
    }

    override fun initViews() {
        val flAContainer = findViewById<FrameLayout>(R.id.fl_a_container)
        AppExt.loadAd(this@YearBillActivity,flAContainer)

        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }



        // A tap on a row opens ShareBillActivity with that month's amounts, the previous month's
        // balance and a share value of 2. For example, year "2024" and the placeholder month "3月"
        // give the time extra "2024年3月".
        yearBillAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val itemMonthBillList = yearBillList[i]
                val intent = Intent(this@YearBillActivity, ShareBillActivity::class.java)
                intent.putExtra("incomeAmount",itemMonthBillList.getIncomeAmount())
                intent.putExtra("expenditureAmount",itemMonthBillList.getExpenditureAmount())
                intent.putExtra("balance",itemMonthBillList.getBalance())
                intent.putExtra("time","$chosenYear"+"年"+itemMonthBillList.getMonth())
                intent.putExtra("share",2)
                intent.putExtra("agoBalance",itemMonthBillList.getLastMonthBalance())
                startActivity(intent)
            }
        })

        // The year label doubles as the button that opens a year-only picker.
        ClickHelper.bindClick(findViewById<TextView>(R.id.tv_choose_year),object : ClickHelper.Callback{
            override fun onClick() {
                AppExt.runWithActivity(this@YearBillActivity){

                    //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
                    val startDate = Calendar.getInstance()
                    // The indexed set calls Calendar.set(year, month, day), so this is 1 January
                    // 1900; together with endDate it bounds the picker's range.
                    startDate[1900, Calendar.JANUARY] = 1
                    val endDate = Calendar.getInstance()
                    endDate[2100, Calendar.JANUARY] = 1
                    val selectedDate = Calendar.getInstance()
                    // Preselects 1 January of the currently shown year, so the picker opens on
                    // that year.
                    selectedDate[chosenYear.toInt(), Calendar.JANUARY] =1
                    //时间选择器
                    TimePickerBuilder(
                        this@YearBillActivity,
                        object : OnTimeSelectListener{
                            // Runs when the picker is confirmed; only the year part of the chosen
                            // date is kept.
                            override fun onTimeSelect(date: Date?, v: View?) {
                                //选中事件回调
                                val dateFormat = SimpleDateFormat(
                                    "yyyy"
                                )
                                val time = dateFormat.format(date!!.time)
                                chosenYear = time
                                findViewById<TextView>(R.id.tv_choose_year).text = chosenYear
                                // A new year is fetched only when the network is up; otherwise the
                                // label still shows the new year but the old figures stay.
                                if (AppUtils.isNetworkConnected()){
                                    showLoading(R.string.wait)
                                    requestData(chosenYear.toInt())
                                }else{
                                    AppExt.showToast("网络连接失败")
                                }
                            }
                        })
                        .setType(booleanArrayOf(true, false, false, false, false, false))
                        .setCancelText("取消").setSubmitText("确定")
                        .setSubCalSize(14).setTitleSize(20).setContentTextSize(16).setTitleText("选择年份")
                        .setOutSideCancelable(false)
                        .isCyclic(false)
                        .setTitleBgColor(resources.getColor(R.color.global_background_color))
                        .setTitleColor(resources.getColor(R.color.color_666666)).setCancelColor(resources.getColor(R.color.color_666666))
                        .setSubmitColor(resources.getColor(R.color.color_FFDB00)).setBgColor(resources.getColor(R.color.global_background_color))
                        .setDate(selectedDate)
                        .setRangDate(startDate, endDate)
                        .setLabel("年", "", "", "", "", "")
                        .isCenterLabel(false)
                        .isDialog(false)
                        .build()
                        .show()
                }

            }
        })

    }

    override fun initData(savedInstanceState: Bundle?) {
        // Writes the "isFirst" flag as true each time this screen's data is set up.
        SpHelper.put("isFirst",true)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // A vertical layout and the adapter are attached before any request starts, so the
        // response can refresh the list directly.
        findViewById<RecyclerView>(R.id.rv_year_bill).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_year_bill).adapter = yearBillAdapter


        val chooseMonth = intent.getStringExtra("chooseMonth")
        accountType = intent.getIntExtra("accountType",1)

        // chooseMonth must be "yyyy-MM", e.g. "2024-03" gives chosenYear "2024" and chosenMonth
        // "03". The !! throws if the extra is absent, and split2[1] throws if there is no "-".
        val split2 = chooseMonth!!.split(("-"))
        chosenYear = split2[0]
        chosenMonth = split2[1]
        // Removes a leading zero, so "03" becomes "3" while "11" is left unchanged; this string
        // later forms the placeholder row's month label.
        if(chosenMonth.substring(0,1) == "0"){
            chosenMonth = chosenMonth.substring(1,2)
        }

        findViewById<TextView>(R.id.tv_choose_year).text = chosenYear

        // The first load happens only when the network is up; the loading indicator is shown first
        // and is dismissed inside requestData.
        if (AppUtils.isNetworkConnected()){
            showLoading(R.string.wait)
            requestData(chosenYear.toInt())
        }else{
            AppExt.showToast("网络连接失败")
        }


    }

    fun requestData(year : Int) {

        // Runs on the main dispatcher, so views can be updated right after the suspending
        // getYearBills call returns, with no thread switch.
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // 创建API服务实例
                val apiService = ApiClient(1).createService()
                val response = apiService.getYearBills(year, accountType)
                // The loading indicator is dismissed before the code is checked, and again in the
                // catch block, so it closes on every outcome.
                dismissLoading()
                if (response.getCode() == 200){
                    var data = response.getData()
                    var expend = data.getTotalExpenditureAmount().toString()
                    // The integer part plus the dot goes in the main view and the fraction goes in
                    // the smaller view. For example, "1234.5" shows "1234." and "5".
                    if (expend.contains(".")){
                        val split = expend.split(".")
                        findViewById<TextView>(R.id.tv_year_expend).text = split[0]+"."
                        findViewById<TextView>(R.id.tv_year_expend_dot).text = split[1]
                    }else{
                        findViewById<TextView>(R.id.tv_year_expend).text = expend
                    }

                    var income = data.getTotalIncomeAmount().toString()
                    if (income.contains(".")){
                        val split = income.split(".")
                        findViewById<TextView>(R.id.tv_year_income).text = split[0]+"."
                        findViewById<TextView>(R.id.tv_year_income_dot).text = split[1]
                    }else{
                        findViewById<TextView>(R.id.tv_year_income).text = income
                    }

                    var balance = data.getTotalBalance().toString()
                    if (balance.contains(".")){
                        val split = balance.split(".")
                        findViewById<TextView>(R.id.tv_year_balance).text = split[0]+"."
                        findViewById<TextView>(R.id.tv_year_balance_dot).text = split[1]
                    }else{
                        findViewById<TextView>(R.id.tv_year_balance).text = balance
                    }
                    // Text size is chosen from the length of the whole string, dot and fraction
                    // included. For example, "12345678901.5" has 13 characters, which is more than
                    // 10 but not more than 15, so the main view gets 18f and the fraction view
                    // keeps its size.
                    if (data.getTotalExpenditureAmount().toString().length > 15) {
                        findViewById<TextView>(R.id.tv_year_expend).setTextSize(15f)
                        findViewById<TextView>(R.id.tv_year_expend_dot).setTextSize(15f)
                    } else if (data.getTotalExpenditureAmount().toString().length > 10) {
                        findViewById<TextView>(R.id.tv_year_expend).setTextSize(18f)
                    } else {
                        findViewById<TextView>(R.id.tv_year_expend).setTextSize(20f)
                    }
                    if (data.getTotalIncomeAmount().toString().length > 15) {
                        findViewById<TextView>(R.id.tv_year_income).setTextSize(15f)
                        findViewById<TextView>(R.id.tv_year_income_dot).setTextSize(15f)
                    } else if (data.getTotalIncomeAmount().toString().length > 10) {
                        findViewById<TextView>(R.id.tv_year_income).setTextSize(18f)
                    } else {
                        findViewById<TextView>(R.id.tv_year_income).setTextSize(20f)
                    }
                    // The balance uses its own thresholds and larger sizes: over 18 characters
                    // gives 25, over 15 gives 30, and anything else gives 35.
                    if (data.getTotalBalance().toString().length > 18) {
                        findViewById<TextView>(R.id.tv_year_balance).setTextSize(25.toFloat())
                    } else if (data.getTotalBalance().toString().length > 15) {
                        findViewById<TextView>(R.id.tv_year_balance).setTextSize(30.toFloat())
                    } else {
                        findViewById<TextView>(R.id.tv_year_balance).setTextSize(35.toFloat())
                    }

                    // When the server sends no month rows, a single row is shown instead: the
                    // intent's month with "月" appended, and "0" for income, expenditure and
                    // balance. For example, chosenMonth "3" gives the row "3月".
                    if (data.getYearBillList() == null || data.getYearBillList()!!.size <= 0){
                        this@YearBillActivity.yearBillList  = mutableListOf()
                        val yearBillList = YearBillData.YearBillList()
                        yearBillList.setMonth(this@YearBillActivity.chosenMonth+"月")
                        yearBillList.setIncomeAmount("0")
                        yearBillList.setExpenditureAmount("0")
                        yearBillList.setBalance("0")
                        this@YearBillActivity.yearBillList.add(yearBillList)
                        yearBillAdapter!!.setList(this@YearBillActivity.yearBillList)
                    }else{
                        // The server's list replaces the field so that item clicks index the same
                        // rows the adapter shows.
                        yearBillList = data.getYearBillList()!!
                        yearBillAdapter!!.setList(yearBillList)
                    }
                    yearBillAdapter!!.notifyDataSetChanged()
                } else {
                    // A login-invalid response opens the login page instead of
                    // showing the server message.
                    if (AppExt.isTokenExpired(response.getCode(), response.getMessage())) {
                        AppExt.toLogin(this@YearBillActivity)
                    } else {
                        AppExt.showToast(response.getMessage())
                    }
                }
            } catch (e: Exception) {
                // Any failure in the request or in the view updates ends up here, and the
                // exception text is shown as a toast.
                dismissLoading()
                AppExt.showToast(e.toString())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the coroutine at its suspension point, so a late response does not
        // update this activity's views after it is destroyed.
        requestJob?.let { it.cancel() }
    }

}

// The response and the year figures read in the Java getter form.
private fun <T> BaseResponse<T>.getCode() = code
private fun <T> BaseResponse<T>.getData() = data
private fun <T> BaseResponse<T>.getMessage() = message
private fun YearBillData.getTotalExpenditureAmount() = totalExpenditureAmount
private fun YearBillData.getTotalIncomeAmount() = totalIncomeAmount
private fun YearBillData.getTotalBalance() = totalBalance
private fun YearBillData.getYearBillList() = yearBillList
/**
 * These row getters are read only by the item click when it builds the share intent.
 */
private fun YearBillData.YearBillList.getMonth() = month
private fun YearBillData.YearBillList.getIncomeAmount() = incomeAmount
private fun YearBillData.YearBillList.getExpenditureAmount() = expenditureAmount
private fun YearBillData.YearBillList.getBalance() = balance
private fun YearBillData.YearBillList.getLastMonthBalance() = lastMonthBalance
/**
 * These setters are used only to build the placeholder row when the year has no month data.
 */
private fun YearBillData.YearBillList.setMonth(value: String) { month = value }
private fun YearBillData.YearBillList.setIncomeAmount(value: String) { incomeAmount = value }
private fun YearBillData.YearBillList.setExpenditureAmount(value: String) { expenditureAmount = value }
private fun YearBillData.YearBillList.setBalance(value: String) { balance = value }
