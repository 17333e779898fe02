package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.widget.LinearLayout
import android.widget.TextView
import com.welrenor.iwuws.label.LabelDialog
import com.daltavo.app.ui.base.BaseActivity
import com.yl.account.nnjz.R
import lib.dialog.core.ui.BookTypeSelectorDialog
import app.account.dialog.DatePickerDialog
import lib.utils.core.ui.ClickUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BillEditActivity : BaseActivity() {

    private var billId = 0L
    private var billType = 2
    private var accountName: String? = null
    private var datePicker: DatePickerDialog? = null
    private var label: LabelDialog? = null
    private var accountDialog: BookTypeSelectorDialog? = null

    private val iconIds = intArrayOf(
        2131230844,
        2131230845
    )

    // 计算金额输入框中的 a+b / a-b 表达式，结果保留两位小数（四舍五入）
    fun recalculateAmount() {
        val amountTextView = findViewById<TextView>(R.id.tv_bill_amount)
        val amountText = amountTextView.text.toString()
        val first = if (amountText.isNotEmpty()) amountText.substring(0, 1) else ""
        // A leading minus is stripped first so that splitting on "-" treats only the operator as a
        // separator, and the sign is then put back on the first operand. For example, "-3+5" gives
        // -3 + 5 = 2.00.
        if (first == "-") {
            val negativeAmount = amountText.substring(1, amountText.length)
            var result = 0.0
            if (negativeAmount.contains("+")) {
                val parts2 = negativeAmount.split("+")
                // An empty left side, as in "-+5", counts as zero.
                val a = if (parts2[0] == "") BigDecimal("-0.0") else BigDecimal("-" + parts2[0])
                val b = if (parts2[1] == "") BigDecimal("0.0") else BigDecimal(parts2[1])
                result = a.add(b).toDouble()
            }
            if (negativeAmount.contains("-")) {
                val parts2 = negativeAmount.split("-")
                val a = if (parts2[0] == "") BigDecimal("-0.0") else BigDecimal("-" + parts2[0])
                val b = if (parts2[1] == "") BigDecimal(0.0) else BigDecimal(parts2[1])
                result = a.subtract(b).toDouble()
            }
            // The scale is 2 and rounding mode 4 is half-up, so 1.005 is written as 1.01. The
            // value comes from a double, so it can carry binary error before the rounding.
            findViewById<TextView>(R.id.tv_bill_amount).text =
                BigDecimal(result).setScale(2, 4).toString()
        } else {
            var result = 0.0
            if (amountText.contains("+")) {
                val parts2 = amountText.split("+")
                val a = if (parts2[0] == "") BigDecimal("0.0") else BigDecimal(parts2[0])
                val b = if (parts2[1] == "") BigDecimal("0.0") else BigDecimal(parts2[1])
                result = a.add(b).toDouble()
            }
            if (amountText.contains("-")) {
                val parts2 = amountText.split("-")
                val a = if (parts2[0] == "") BigDecimal("0.0") else BigDecimal(parts2[0])
                val b = if (parts2[1] == "") BigDecimal(0.0) else BigDecimal(parts2[1])
                result = a.subtract(b).toDouble()
            }
            findViewById<TextView>(R.id.tv_bill_amount).text =
                BigDecimal(result).setScale(2, 4).toString()
        }
    }

    fun getWeekDayName(date: Date): String {
        val weekDays = listOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val cal = Calendar.getInstance()
        cal.time = date
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives indexes 0 to 6 in the
        // weekDays list.
        var w = cal.get(Calendar.DAY_OF_WEEK) - 1
        if (w < 0) w = 0
        return weekDays[w]
    }

    /**
     * 判断两个日期前后顺序
     *
     * @param nowDate  传入时间(样式为：yyyy-MM-dd)
     * @param compareDate  比较时间(样式为：yyyy-MM-dd)
     * @return nowDate早于compareDate 返回true
     */
    fun isDateBefore(nowDate: String, compareDate: String): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val beginDate = sdf.parse(nowDate)
        val endDate = sdf.parse(compareDate)
        // before() is strict, so equal dates return false. A string that does not parse throws a
        // ParseException.
        return beginDate.before(endDate)
    }

    fun initViews() {
        val tv_select_accout = findViewById<TextView>(R.id.tv_select_accout)
        ClickUtils.bindClick(tv_select_accout, object : ClickUtils.OnClickListener {
            override fun onClick() {
                // The dialog is created once and reused. Its listener is set again on every click.
                if (accountDialog == null) {
                    accountDialog = BookTypeSelectorDialog(this@BillEditActivity)
                }
                this@BillEditActivity.accountDialog!!.setItemListener(object : BookTypeSelectorDialog.OnItemSelectedListener {
                    override fun onItemSelected(index: Int) {
                        accountName = getItemLabel(index)
                        findViewById<TextView>(R.id.tv_select_accout).text = accountName
                        selectPage(getPageType())
                        refresh()
                    }
                })
                accountDialog!!.show()
                // accountName must already be set here, because the !! throws when it is null.
                accountDialog!!.setSelectedIndex(lookupIndex(accountName!!))
            }
        })

        var tv_time = findViewById<TextView>(R.id.tv_time)
        ClickUtils.bindClick(tv_time, object : ClickUtils.OnClickListener {
            override fun onClick() {
                if (datePicker == null) {
                    datePicker = DatePickerDialog(this@BillEditActivity, true, true)
                }
                datePicker!!.setListener(object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(year: Int, month: Int, day: Int) {
                        // Month and day are padded to two digits. For month 3 and day 7 the label
                        // shows "03月07日" and the caption ends in "-03-07", which is the yyyy-MM-dd
                        // form that isDateBefore parses.
                        findViewById<TextView>(R.id.tv_time).text = "${year}年${if (month<10) "0"+month else month }月${if (day < 10) "0$day" else day }日"
                        setCaption("${year}-${if (month<10) "0"+month else month}-${if (day < 10) "0$day" else day}")
                    }
                })
                datePicker!!.show()
            }
        })

        //创建备注弹框
        val ly_remark = findViewById<LinearLayout>(R.id.ly_remark)
        ClickUtils.bindClick(ly_remark, RemarkClickListener(this))

        var tv_recap = findViewById<TextView>(R.id.tv_recap)
        ClickUtils.bindClick(tv_recap, RecapClickListener(this))

        refreshAll()
    }

    /**
     * Unknown names map to 1, the same code as 标准账本.
     */
    fun accountTypeFromName(name: String): Int {
        return when (name) {
            "日常账本" -> 2
            "宠物账本" -> 3
            "生意账本" -> 4
            "家庭账本" -> 5
            "理财账本" -> 6
            "标准账本" -> 1
            else -> 1
        }
    }
}
