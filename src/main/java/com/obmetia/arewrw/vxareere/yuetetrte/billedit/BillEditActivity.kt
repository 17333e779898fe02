/*
 * Records one income or expense bill, or changes an existing one, and keeps the amount as a small
 * calculator expression in the tv_bill_amount text. initData reads the intent extras into the
 * shared fields dailyBillId, billId, billType, accountType and billDate, and refreshBills fills
 * the paged category grid for the chosen book and type. setupKeypad sends every key through
 * appendDigit, appendDecimalPoint or recalculateAmount, which together keep at most one operator
 * after an optional leading sign. saveBill first works out a pending expression, then either sends
 * a BillBean through submitBill or editBill when online and logged in, or updates the month
 * records in DataCacheHolder.records, where applyAmountToBean adds the amount to month and day
 * totals. A dailyBillId of -1 means adding, and any other value switches the keypad, the reset
 * after saving and the save path to editing.
 */
package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import tools.utils.date.date.DateFormats
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.dialog.DatePickerDialog
import app.account.dialog.selector.BookTypeSelectorDialog
import app.api.config.ApiClient
import app.collections.core.storage.AgreementStorage
import app.util.core.kit.DataCacheHolder
import com.bookkeeping.data.bean.BillBean
import com.bookkeeping.data.bean.HomeBillBean
import com.norrotra.ueyyeys.nvhbsgdb.BillTypeAdapter
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.pagergrid.recycler.helper.GridPagerSnapHelper
import com.umeng.analytics.MobclickAgent
import com.uwtyetx.xnhdes.ioeuyes.BillItem
import com.uwtyetx.xnhdes.ioeuyes.DailyBillRecord
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.welrenor.iwuws.label.LabelDialog
import com.yl.account.nnjz.R
import common.ext.core.helper.AppExt
import common.ui.core.core.StatusBarHelper
import common.util.core.core.BillCategories
import commonlib.core.util.app.AppUtils
import commonlib.tools.util.app.ClickHelper
import app.util.core.prefs.SpHelper
import kotlinx.android.synthetic.main.activity_bill_edit.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Bill edit screen: adds a bill (extra "accountType", the shown book) or edits one (extras of the
 * bill detail, "dailyBillId" != -1), with the category grid, the calculator keypad, the date,
 * the book, remark and label, and saves it online or offline.
 */
class BillEditActivity : BaseActivity() {

    /**
     * Forwards to the instance saveBill, so code holding only a BillEditActivity reference can
     * start a save under the same type rule.
     */
    companion object {
        /** Saves the bill: 2 closes the screen after saving, any other value keeps it for another entry. */
        fun saveBill(activity: BillEditActivity, type: Int) = activity.saveBill(type)
    }

    private var action = true
    private var lastBookId: Long = 0
    private var version: String = ""
    /**
     * Created on the first tap of tv_time and reused afterwards; its date listener is set again on
     * every tap, replacing the earlier one.
     */
    private var datePicker: DatePickerDialog? = null
    var labelDialog: LabelDialog? = null
    /**
     * Created on the first tap of tv_select_accout and reused; the book listener is attached again
     * on each tap before the dialog is shown.
     */
    private var accountDialog: BookTypeSelectorDialog? = null
    /**
     * Set in initData before refreshBills runs, which dereferences it with !!; refreshBills swaps
     * its list whenever the book or the income/expense tab changes.
     */
    private var adapter: BillTypeAdapter? = null
    /**
     * Page dots now in ly_indicator_container, one per page of 8 categories; setupIndicators
     * rebuilds the list and the scroll listener highlights the dot of the visible page.
     */
    private val imageViews = arrayListOf<ImageView>()

    /**
     * Index 0 is the unselected dot and index 1 the selected one; setupIndicators and its scroll
     * listener choose by that index.
     */
    private val iconIds = intArrayOf(
        R.drawable.dot_normal, R.drawable.dot_select,
    )

    /** The date picked, "yyyy-MM-dd": the one billDate. */
    private val selectedDate: String? get() = billDate

    /**
     * Id of the single bill being edited, from the "billId" extra, 0 when absent.
     * applyAmountToBean overwrites it with the clock-based id of an entry it creates, and both
     * save paths put it into the BillBean they send or return.
     */
    @JvmField
    var billId: Long = 0

    // Appends the pressed key to the amount expression. Each operand is limited to two decimals
    // and fewer than eight characters, and a leading zero of the second operand is replaced.
    fun appendDigit(number: String) {
        // The shown text is the whole expression; a lone "0" is treated as empty, so pressing 5 on
        // "0" gives "5", not "05".
        val value = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
        val value1 = if (value == "0"){""} else{value}
        // value2 holds the first character, used only to tell a negative amount left by
        // recalculateAmount, such as "-2.00", from a positive one.
        val value2 = if (value1.length >= 1){
            value1.substring(0,1)
        }else{""}
        if (value2 == "-"){
            // The inner value2 is the expression without its sign, so a "+" or "-" found in it is
            // the operator; every write in this branch puts the "-" back in front.
            val value2 = value1.substring(1,value1.length)
            if (value2.contains("+")){
                val value3 = value2.split("+")
                // The second operand already has a point: one more digit is allowed only while it
                // has fewer than two decimals, so "-1+3.4" takes a digit and "-1+3.45" does not.
                if (value3[1].contains(".")){
                    val value4 = value3[1].split(".")
                    if (value4[1].length < 2){
                        findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value2 + number
                    }
                }else{
                    val value6 = if (value3[1].length >= 1){
                        value3[1].substring(0,1)
                    }else{""}
                    // A second operand starting with 0 and without a point can only be a bare "0",
                    // because a nonzero digit always replaces it; such a digit takes its place and
                    // another 0 is ignored.
                    if (value6 == "0"){
                        if (number != "0"&&value3[1].length < 8){
                            // Drops the trailing "0" before appending, e.g. "-1+0" with 7 becomes
                            // "-1+7". The limit is checked on the operand before the digit is
                            // added, so an operand can reach 8 characters.
                            val value8 = value2.substring(0,value2.length-1)
                            findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value8 + number
                        }
                    }else{
                        if (value3[1].length < 8){
                            findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value2 + number
                        }
                    }
                }
            }else if (value2.contains("-")){
                val value3 = value2.split("-")
                if (value3[1].contains(".")){
                    val value4 = value3[1].split(".")
                    if (value4[1].length < 2){
                        findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value2 + number
                    }
                }else{
                    val value6 = if (value3[1].length >= 1){
                        value3[1].substring(0,1)
                    }else{""}
                    if (value6 == "0"){
                        if (number != "0"&&value3[1].length < 8){
                            val value8 = value2.substring(0,value2.length-1)
                            findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value8 + number
                        }
                    }else{
                        if (value3[1].length < 8){
                            findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value2 + number
                        }
                    }
                }
            }else if (value2.contains(".")){
                val value4 = value2.split(".")
                if (value4[1].length < 2){
                    findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value2 + number
                }
            }else{
                // A negative whole number with no operator keeps up to 8 characters after the
                // sign.
                if (value2.length < 8){
                    findViewById<TextView>(R.id.tv_bill_amount).text = "-"+value2 + number
                }
            }
        }else{
            // No leading sign. A point somewhere in the text is handled first, and the operator
            // split then decides which operand it belongs to: "1.5+2" splits into "1.5" and "2",
            // and the second has no point yet.
            if (value1.contains(".")){
                if (value1.contains("+")){
                    val value3 = value1.split("+")
                    if (value3[1].contains(".")){
                        val value4 = value3[1].split(".")
                        if (value4[1].length < 2){
                            findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                        }
                    }else{
                        val value6 = if (value3[1].length >= 1){
                            value3[1].substring(0,1)
                        }else{""}
                        if (value6 == "0"){
                            if (number != "0"&&value3[1].length < 8){
                                val value8 = value1.substring(0,value1.length-1)
                                findViewById<TextView>(R.id.tv_bill_amount).text = value8 + number
                            }
                        }else{
                            if (value3[1].length < 8){
                                findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                            }
                        }
                    }
                }else if (value1.contains("-")){
                    val value3 = value1.split("-")
                    if (value3[1].contains(".")){
                        val value4 = value3[1].split(".")
                        if (value4[1].length < 2){
                            findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                        }
                    }else{
                        val value6 = if (value3[1].length >= 1){
                            value3[1].substring(0,1)
                        }else{""}
                        if (value6 == "0"){
                            if (number != "0"&&value3[1].length < 8){
                                val value8 = value1.substring(0,value1.length-1)
                                findViewById<TextView>(R.id.tv_bill_amount).text = value8 + number
                            }
                        }else{
                            if (value3[1].length < 8){
                                findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                            }
                        }
                    }
                }else{
                    // A single decimal operand with no operator: "3.1" takes another digit, "3.14"
                    // does not.
                    val value3 = value1.split(".")
                    if (value3[1].length < 2){
                        findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                    }
                }
            }else{
                // No point anywhere, so only the leading-zero rule and the length limit on the
                // second operand apply: "12+0" with 3 becomes "12+3", and an empty second operand,
                // as in "12+", simply takes the digit.
                if (value1.contains("+")){
                    val value3 = value1.split("+")
                    val value6 = if (value3[1].length >= 1){
                        value3[1].substring(0,1)
                    }else{""}
                    if (value6 == "0"){
                        if (number != "0"&&value3[1].length < 8){
                            val value8 = value1.substring(0,value1.length-1)
                            findViewById<TextView>(R.id.tv_bill_amount).text = value8 + number
                        }
                    }else{
                        if (value3[1].length < 8){
                            findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                        }
                    }
                }else if (value1.contains("-")){
                    val value3 = value1.split("-")
                    val value6 = if (value3[1].length >= 1){
                        value3[1].substring(0,1)
                    }else{""}
                    if (value6 == "0"){
                        if (number != "0"&&value3[1].length < 8){
                            val value8 = value1.substring(0,value1.length-1)
                            findViewById<TextView>(R.id.tv_bill_amount).text = value8 + number
                        }
                    }else{
                        if (value3[1].length < 8){
                            findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                        }
                    }
                }else{
                    // A single whole operand, including the first digit typed after "0", accepted
                    // while it has fewer than 8 characters.
                    if (value1.length < 8){
                        findViewById<TextView>(R.id.tv_bill_amount).text = value1 + number
                    }
                }
            }
        }
        // Smaller text for long expressions
        if (findViewById<TextView>(R.id.tv_bill_amount).text.length > 19){
            // The clear key in setupKeypad uses the same 19-character threshold and the same two
            // sizes, so typing and deleting agree on the text size.
            findViewById<TextView>(R.id.tv_bill_amount).setTextSize(15f)
        }else{
            findViewById<TextView>(R.id.tv_bill_amount).setTextSize(18f)
        }
    }




    /**
     * Adds a point to the operand being typed unless it already has one. The shown "0" becomes
     * "0.", and an empty second operand gets a leading zero, so "12+" becomes "12+0."; only the
     * part after the last operator is checked.
     */
    private fun appendDecimalPoint() {
        val text = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
        if (text == "0") {
            findViewById<TextView>(R.id.tv_bill_amount).text = "0."
        } else {
            // A point already exists somewhere. With no operator it belongs to the only operand,
            // and as there is no else branch here nothing is added.
            if (text.contains(".")) {
                if (text.contains("+")) {
                    val list = text.split("+")
                    if (!list[list.size - 1].contains(".")) {
                        if (list[list.size - 1] == "") {
                            findViewById<TextView>(R.id.tv_bill_amount).text = "${text}0."
                        } else {
                            findViewById<TextView>(R.id.tv_bill_amount).text = "${text}."
                        }
                    }

                } else if (text.contains("-")) {
                    val list = text.split("-")
                    if (!list[list.size - 1].contains(".")) {
                        if (list[list.size - 1] == "") {
                            findViewById<TextView>(R.id.tv_bill_amount).text = "${text}0."
                        } else {
                            findViewById<TextView>(R.id.tv_bill_amount).text = "${text}."
                        }
                    }
                }
            } else {
                // No point yet, so only an empty last operand needs the "0." form; "-5" splits on
                // "-" into "" and "5" and becomes "-5.".
                if (text.contains("+")) {
                    val list = text.split("+")
                    if (!list[list.size - 1].contains(".")) {
                        if (list[list.size - 1] == "") {
                            findViewById<TextView>(R.id.tv_bill_amount).text = "${text}0."
                        } else {
                            findViewById<TextView>(R.id.tv_bill_amount).text = "${text}."
                        }
                    }
                } else if (text.contains("-")) {
                    val list = text.split("-")
                    if (!list[list.size - 1].contains(".")) {
                        if (list[list.size - 1] == "") {
                            findViewById<TextView>(R.id.tv_bill_amount).text = "${text}0."
                        } else {
                            findViewById<TextView>(R.id.tv_bill_amount).text = "${text}."
                        }
                    }
                } else {
                    // A plain whole number such as "12" becomes "12.".
                    findViewById<TextView>(R.id.tv_bill_amount).text = "${text}."
                }
            }
        }
    }

    /**
     * Maps the book name in accountType to its number 1 to 6; a null or unknown name falls to 1,
     * the number "标准账本" also has. getBookTypeName maps numbers back to names.
     */
    fun getBooksType(): Int {
        var booksType = 1
        when (accountType) {
            "标准账本" -> {
                booksType = 1
            }

            "日常账本" -> {
                booksType = 2
            }

            "宠物账本" -> {
                booksType = 3
            }

            "生意账本" -> {
                booksType = 4
            }

            "家庭账本" -> {
                booksType = 5
            }

            "理财账本" -> {
                booksType = 6
            }
        }
        return booksType
    }

    /**
     * Adds the current amount to one month's HomeBillBean without the server: first the month
     * total, then the day entry keyed by "MM月dd日", creating and inserting that day when absent. It
     * sets billId and dailyBillId to the clock-based ids of the entry it adds. selectedDate must
     * be a non-null "yyyy-MM-dd" string and the amount text a plain number, which saveBill
     * prepares by working out a pending expression and refusing text with "-". Every total string
     * in the bean must parse as a BigDecimal.
     */
    fun applyAmountToBean(bean: HomeBillBean) {
        // 2. 更新外层总额
        if (billType == 1) {
            // billType 1 goes to the income total, and any other value is counted as expenditure:
            // a month expenditure of "100.50" plus an amount of "20" gives "120.50".
            val tmepAmount = BigDecimal(bean.totalIncomeAmount)
            val tmepText = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
            bean.totalIncomeAmount = tmepAmount.add(BigDecimal(tmepText)).toString()
        } else {
            val tmepAmount = BigDecimal(bean.totalExpenditureAmount)
            val tmepText = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
            bean.totalExpenditureAmount = tmepAmount.add(BigDecimal(tmepText)).toString()
        }

        // 3. 处理日期逻辑
        // 调整日期格式为 "MM月dd日"
        val tmepDate = selectedDate!!.split("-")
        // The day key keeps the zero-padded month and day, so a date ending "-03-07" gives
        // "03月07日". The year is not part of the key; the caller has already picked the bean by
        // month.
        val dayKey = "${tmepDate[1]}月${tmepDate[2]}日"
        // The parsed Date is used only for the weekday name that a newly created day entry stores.
        val calendar = DateFormats.parseDate(selectedDate, "yyyy-MM-dd")
        val dateText = getWeekDayName(calendar)

        // 4. 从bean中取出详细账单列表，准备插入新数据
        val tmepBillsList = bean.dailyBillDetailList ?: mutableListOf()

        var isMatchDate = false // 用来标记，账单时间是否由于分类列表的已有时间
        // 5. 遍历列表，寻找是否存在相同的日期
        for (dailyBill in tmepBillsList) {
            // 按 "MM月dd日" 格式比较日期
            if (dayKey == dailyBill.billDate) {
                // The loop does not stop at a match, so every day entry with this key gets the
                // amount and a new book entry.
                if (billType == 1) {
                    // 计算新收入总额
                    val temp = BigDecimal(dailyBill.incomeAmount)
                    val tmepText = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
                    dailyBill.incomeAmount = temp.add(BigDecimal(tmepText)).toString()
                } else {
                    // 计算新支出总额
                    val temp = BigDecimal(dailyBill.expenditureAmount)
                    val tmepText = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
                    dailyBill.expenditureAmount = temp.add(BigDecimal(tmepText)).toString()
                }

                // 6. 更新 userAccountBooks 详细记录
                val tmepUserAccountBook =
                    dailyBill.userAccountBooks ?: mutableListOf()

                val tmepAccountBook = HomeBillBean.DailyBillDetail.UserAccountBook()
                tmepAccountBook.remarks = remarks
                tmepAccountBook.tagName = tagName
                tmepAccountBook.billType = billType
                tmepAccountBook.booksType = getBooksType()
                tmepAccountBook.billName =
                    findViewById<TextView>(R.id.tv_bill_name).text.toString().trim()
                // The new book's id comes from the clock; billId and dailyBillId then point at it
                // and its day, so these fields describe the entry just added.
                tmepAccountBook.id = System.currentTimeMillis() + 1
                tmepAccountBook.dailyBillId = dailyBill.id
                // dailyBillId is no longer -1 after this; when saveBill stays on the screen it
                // sets it back to -1, so the next entry counts as new again.
                dailyBillId = dailyBill.id
                billId = tmepAccountBook.id

                if (billType == 1) {
                    // The offline edit path in saveBill reads this name, not billType, to decide
                    // which totals to correct.
                    tmepAccountBook.billTypeName = "收入"
                } else {
                    tmepAccountBook.billTypeName = "支出"
                }

                // The book keeps the full "yyyy-MM-dd" date; the insertion code below reads it
                // from the first book of each day to order the days.
                tmepAccountBook.billDate = selectedDate!!

                tmepAccountBook.billAmount =
                    findViewById<TextView>(R.id.tv_bill_amount).text.toString()

                tmepUserAccountBook.add(tmepAccountBook)

                // 将处理好的列表重新塞回当前的 dailyBill
                dailyBill.userAccountBooks = tmepUserAccountBook

                // 将修改后的列表赋回给 bean 整体
                bean.dailyBillDetailList = tmepBillsList
                isMatchDate = true
            }
        }

        // --- 结束循环后的兜底逻辑 ---
        if (!isMatchDate) {
            // A new day starts from the detail's default amounts, which must parse as BigDecimal;
            // only the field for this bill type is increased.
            val tmepDailyBillDetail = HomeBillBean.DailyBillDetail()

            // 7. 钱数分类
            if (billType == 1) {
                // 设置 DailyBillDetail 的金额字段（收入）
                val tmepAmount = BigDecimal(tmepDailyBillDetail.incomeAmount)
                val tmepText = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
                tmepDailyBillDetail.incomeAmount = tmepAmount.add(BigDecimal(tmepText)).toString()
            } else {
                // 设置 DailyBillDetail 的金额字段（支出）
                val tmepAmount = BigDecimal(tmepDailyBillDetail.expenditureAmount)
                val tmepText = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
                tmepDailyBillDetail.expenditureAmount =
                    tmepAmount.add(BigDecimal(tmepText)).toString()
            }

            tmepDailyBillDetail.billDate = dayKey

            // The weekday name goes into the detail's weekFlag field, while the local dayKey
            // becomes its billDate.
            tmepDailyBillDetail.weekFlag = dateText
            // The day id also comes from the clock; the book built below links to it through
            // dailyBillId, and dailyBillId on the screen is set to it.
            tmepDailyBillDetail.id = System.currentTimeMillis() + 1


            // 9. 处理 userAccountBooks 列表
            val tmepUserAccountBook =
                tmepDailyBillDetail.userAccountBooks

            val tmepAccountBook = HomeBillBean.DailyBillDetail.UserAccountBook()
            tmepAccountBook.remarks = remarks
            tmepAccountBook.tagName = tagName
            tmepAccountBook.billType = billType
            tmepAccountBook.billName =
                findViewById<TextView>(R.id.tv_bill_name).text.toString().trim()
            if (billType == 1) {
                tmepAccountBook.billTypeName = "收入"
            } else {
                tmepAccountBook.billTypeName = "支出"
            }
            tmepAccountBook.billDate = selectedDate!!
            tmepAccountBook.id = System.currentTimeMillis() + 1
            billId = tmepAccountBook.id
            tmepAccountBook.dailyBillId = tmepDailyBillDetail.id
            dailyBillId = tmepDailyBillDetail.id
            tmepAccountBook.booksType = getBooksType()

            tmepAccountBook.billAmount =
                findViewById<TextView>(R.id.tv_bill_amount).text.toString()

            // The new day's own book list is used directly, so the default detail must supply a
            // non-null list for this add.
            tmepUserAccountBook.add(tmepAccountBook)

            tmepDailyBillDetail.userAccountBooks = tmepUserAccountBook

            // Days are kept newest first: the new day goes in front of the first day whose first
            // book is dated on or before selectedDate. With days 10, 8 and 5 of the month and the
            // 9th selected, the 10th fails that test, the 8th passes, and the new day lands at
            // index 1.
            var addIndex = 0
            var isFlag = false
            if (tmepBillsList.size > 0) {
                for (userAccountBook in tmepBillsList) {
                    // Days with a null or empty book list give no date to compare, but they still
                    // count toward addIndex, so the new day goes after them.
                    if (userAccountBook.userAccountBooks != null) {
                        if (userAccountBook.userAccountBooks.size > 0) {
                            val billDate = userAccountBook.userAccountBooks[0].billDate
                            if (!isDateBefore(selectedDate!!, billDate)) {
                                tmepBillsList.add(addIndex, tmepDailyBillDetail)
                                isFlag = true
                                break
                            }
                        }
                    }
                    addIndex += 1
                }

                // No day is on or before the selected date, so the new day is appended as the
                // oldest.
                if (!isFlag) {
                    tmepBillsList.add(addIndex, tmepDailyBillDetail)
                }
            } else {
                // An empty list simply takes the new day.
                tmepBillsList.add(tmepDailyBillDetail)
            }


            bean.dailyBillDetailList = tmepBillsList
        }
    }



    // 计算金额输入框中的 a+b / a-b 表达式，结果保留两位小数（四舍五入）
    fun recalculateAmount() {
        // The keys keep at most one operator after an optional leading sign, so one split gives
        // both operands. With no operator the text is parsed as it is, and text that does not
        // parse counts as 0.
        val amountTextView = findViewById<TextView>(R.id.tv_bill_amount)
        val amountText = amountTextView.text.toString()
        val first = if (amountText.isNotEmpty()) amountText.substring(0, 1) else ""
        if (first == "-") {
            // A leading "-" belongs to the first operand, so it is cut off before splitting and
            // put back on a: "-12+3" gives -12 and 3, and -9 is shown as "-9.00".
            val negativeAmount = amountText.substring(1, amountText.length)
            var result = amountText.toDoubleOrNull() ?: 0.0
            if (negativeAmount.contains("+")) {
                val parts2 = negativeAmount.split("+")
                val a = if (parts2[0] == "") BigDecimal("-0.0") else BigDecimal("-" + parts2[0])
                val b = if (parts2[1] == "") BigDecimal("0.0") else BigDecimal(parts2[1])
                result = a.add(b).toDouble()
            }
            // For "-12-3" the rest "12-3" splits into 12 and 3, giving -12 minus 3, shown as
            // "-15.00". An operand left empty by a trailing operator counts as zero, so "-12+"
            // becomes "-12.00".
            if (negativeAmount.contains("-")) {
                val parts2 = negativeAmount.split("-")
                val a = if (parts2[0] == "") BigDecimal("-0.0") else BigDecimal("-" + parts2[0])
                val b = if (parts2[1] == "") BigDecimal(0.0) else BigDecimal(parts2[1])
                result = a.subtract(b).toDouble()
            }
            // The scale is 2 and rounding is half-up, so 1.005 is written as 1.01. The
            // value comes from a double, so it can carry binary error before the rounding.
            findViewById<TextView>(R.id.tv_bill_amount).text =
                BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        } else {
            // Without a sign, "12+3.5" gives "15.50" and "8" alone gives "8.00".
            var result = amountText.toDoubleOrNull() ?: 0.0
            if (amountText.contains("+")) {
                val parts2 = amountText.split("+")
                val a = if (parts2[0] == "") BigDecimal("0.0") else BigDecimal(parts2[0])
                val b = if (parts2[1] == "") BigDecimal("0.0") else BigDecimal(parts2[1])
                result = a.add(b).toDouble()
            }
            // A subtraction can go below zero: "7-9" becomes "-2.00", which the keys then treat as
            // a signed amount and saveBill refuses.
            if (amountText.contains("-")) {
                val parts2 = amountText.split("-")
                val a = if (parts2[0] == "") BigDecimal("0.0") else BigDecimal(parts2[0])
                val b = if (parts2[1] == "") BigDecimal(0.0) else BigDecimal(parts2[1])
                result = a.subtract(b).toDouble()
            }
            findViewById<TextView>(R.id.tv_bill_amount).text =
                BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
     * list that starts with "星期日".
     */
    fun getWeekDayName(date: Date): String {
        val weekDays = listOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val cal = Calendar.getInstance()
        cal.time = date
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
        // Both strings are parsed with the same pattern, and text that cannot be parsed throws
        // ParseException. The comparison is strict, so equal dates give false, which
        // applyAmountToBean takes as on or before.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val beginDate = sdf.parse(nowDate)
        val endDate = sdf.parse(compareDate)
        return beginDate.before(endDate)
    }

    /**
     * Binds the book, date, remark and recap taps, then the keypad; every view here is looked up
     * by id.
     */
    override fun initViews() {
        val tv_select_accout = findViewById<TextView>(R.id.tv_select_accout)
        ClickHelper.bindClick(tv_select_accout, object : ClickHelper.Callback {
            override fun onClick() {
                if (accountDialog == null) {
                    accountDialog = BookTypeSelectorDialog(this@BillEditActivity)
                }
                // Choosing a book sets accountType, shows its name, reloads the categories for the
                // current billType and updates the icon; in add mode refreshBills also resets
                // date, category and amount.
                this@BillEditActivity.accountDialog!!.setOnTypeClickListener(object : BookTypeSelectorDialog.OnTypeClickListener {
                    override fun onTypeClick(booksType: Int) {
                        accountType = getBookTypeName(booksType)
                        findViewById<TextView>(R.id.tv_select_accout).text = accountType
                        refreshBills(billType)
                        updateAccountIcon()
                    }
                })
                accountDialog!!.show()
                // accountType holds the shown book, "标准账本" unless the caller passed another.
                accountDialog!!.setSelectedType(accountTypeFromName(accountType!!))
            }
        })

        var tv_time = findViewById<TextView>(R.id.tv_time)
        ClickHelper.bindClick(tv_time, object : ClickHelper.Callback {
            override fun onClick() {
                if (datePicker == null) {
                    datePicker = DatePickerDialog(this@BillEditActivity, true, true)
                }
                datePicker!!.setListener(object : DatePickerDialog.OnDateSelectedListener {
                    override fun onDateSelected(year: Int, month: Int, day: Int) {
                        // tv_time shows the "年月日" form while billDate keeps "yyyy-MM-dd"; month
                        // and day are zero-padded, so month 3 and day 7 give "03月07日" and
                        // "-03-07". Only billDate is read when saving.
                        findViewById<TextView>(R.id.tv_time).text = "${year}年${if (month<10) "0"+month else month }月${if (day < 10) "0$day" else day }日"
                        billDate = ("${year}-${if (month<10) "0"+month else month}-${if (day < 10) "0$day" else day}")
                    }
                })
                datePicker!!.show()
            }
        })

        //创建备注弹框
        val ly_remark = findViewById<LinearLayout>(R.id.ly_remark)
        ClickHelper.bindClick(ly_remark, RemarkClickListener(this))

        var tv_recap = findViewById<TextView>(R.id.tv_recap)
        ClickHelper.bindClick(tv_recap, RecapClickListener(this))

        setupKeypad()
    }

    /**
     * Same mapping as getBooksType, but for a name passed in; an unknown name also gives 1. Used
     * to preselect the book in the selector.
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


    /**
     * Sends a new bill and handles the reply in a coroutine on the main dispatcher, a fresh scope
     * per call, so the view changes after the request run on the main thread. The loading shown by
     * saveBill is dismissed on every outcome, exceptions included.
     */
    fun submitBill(jzSingleBillBean: BillBean, type: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ApiClient(1).createService().saveAccountBooks(jzSingleBillBean)
                dismissLoading()
                when (response.code) {
                    200 -> {
                        // A successful save posts LoginEvent(100) on the default EventBus before
                        // closing or resetting.
                        EventBus.getDefault().post(LoginEvent(100))
                        if (type == 2) {
                            finish()
                        } else {
                            // Staying on the screen returns to add mode: today's date, the first
                            // category of billTypes and an amount of "0". An empty billTypes makes
                            // billTypes[0] throw, which the catch below reports as a toast.
                            dailyBillId = -1L
                            findViewById<TextView>(R.id.tv_remark).text = ""
                            dailyBillId = -1L
                            tagName = ""
                            remarks = ""
                            val calendar = Calendar.getInstance()
                            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                            findViewById<TextView>(R.id.tv_time).text = dateFormat.format(calendar.time)
                            billDate = dateFormat.format(calendar.time)
                            findViewById<ImageView>(R.id.iv_bill_label)
                                .setImageResource(billTypes[0].billIconSelect)
                            findViewById<TextView>(R.id.tv_bill_name).text = billTypes[0].billName
                            findViewById<TextView>(R.id.tv_bill_amount).text = "0"
                        }
                    }
                    else -> {
                        // An expired session is passed to AppExt. Any other failure only
                        // shows the server's message.
                        if (AppExt.isTokenExpired(response.code, response.message)) {
                            AppExt.toLogin(this@BillEditActivity)
                        } else {
                            AppExt.showToast(response.message)
                        }
                    }
                }
            } catch (e: Exception) {
                // Network or parsing failures end here, with the exception text shown as a toast.
                dismissLoading()
                AppExt.showToast(e.toString())
            }
        }
    }

    /**
     * Rebuilds the page dots for the current billTypes. Each call also adds another scroll
     * listener to ry_bill; all of them read the shared imageViews list, so they mark the same dot.
     */
    fun setupIndicators() {
        findViewById<LinearLayout>(R.id.ly_indicator_container).removeAllViews()
        imageViews.clear()

        findViewById<RecyclerView>(R.id.ry_bill).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast holds because GridLayoutManager extends LinearLayoutManager; the last
                // visible position decides the page.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val maxIndex = imageViews.size - 1
                for (i in 0..maxIndex) {
                    // Page i covers positions i*8 up to (i+1)*8, so a last visible position of
                    // 10 highlights indicator 1.
                    if (i * 8 <= lastVisibleItem && lastVisibleItem < (i + 1) * 8) {
                        imageViews[i].setImageResource(iconIds[1])
                    } else {
                        imageViews[i].setImageResource(iconIds[0])
                    }
                }
            }
        })

        // One indicator per page of 8 bill types
        val totalPages = billTypes.size / 8 + if (billTypes.size % 8 != 0) 1 else 0
        // The page count is rounded up: 19 categories give 19/8 = 2 plus 1 for the remainder, so 3
        // dots; 16 give exactly 2, and an empty list gives none.
        for (i in 0 until totalPages) {
            val imageView = ImageView(this)
            // Padding is in pixels; the first dot starts selected because the grid opens on its
            // first page.
            imageView.setPadding(6, 0, 6, 0)
            if (i == 0) {
                imageView.setImageResource(iconIds[1])
            } else {
                imageView.setImageResource(iconIds[0])
            }
            imageViews.add(imageView)
            findViewById<LinearLayout>(R.id.ly_indicator_container).addView(imageView)
        }
    }

    // 编辑模式
    var dailyBillId = -1L
    /**
     * 1 means income and 2 expense; the intent extra defaults to 2, and the tabs set 1 or 2
     * through refreshBills.
     */
    var billType = 2
    /**
     * Book name that selects the categories and the book number; initData replaces this default
     * with the "accountType" extra, which is null when the extra is missing, and getBooksType then
     * gives 1.
     */
    var accountType: String? = "标准账本"/*记账本类型*/
    /**
     * Month key of the edited bill from the "chooseMonth" extra; the offline edit path looks for
     * the month record whose date equals it, in the same form saveBill cuts from billDate.
     */
    var chooseMonth: String? = null
    /**
     * billDate as it came in the extras; the offline edit compares it with billDate to tell an
     * in-place change from a move to another date.
     */
    var originalBillDate: String? = null
    /**
     * The chosen date as "yyyy-MM-dd"; saving takes its first 7 characters as the month key, so it
     * must be set before saveBill runs.
     */
    var billDate: String? = null
    /**
     * Label and remark sent with the bill; in edit mode initData shows them together in tv_remark,
     * and the reset after a new entry clears both.
     */
    var tagName: String? = ""
    var remarks = ""

    /**
     * Categories for the current book and bill type; index 0 is the category shown after every
     * reset, so the list must not be empty then.
     */
    var billTypes: MutableList<BillItem> = mutableListOf()


    /**
     * 确认添加
     *
     * @param type 2 保存后关闭，其他值留在本页再记一笔
     */
    fun saveBill(type: Int) {
        // The Umeng event is sent before any check, so refused attempts are counted too.
        MobclickAgent.onEvent(this, "appendBill")
        // A pending "12+3" is worked out first, as "=" does.
        if (tv_finish.text == "=") {
            recalculateAmount()
            tv_finish.text = "完成"
        }

        // Refused amounts are the zero forms the keys produce and any text with a "-", which
        // covers negative results such as "-3.00".
        if (tv_bill_amount.text == "0" || tv_bill_amount.text == "0.0" || tv_bill_amount.text == "0.00" || tv_bill_amount.text == "0." || tv_bill_amount.text.contains(
                "-"
            )
        ) {
            AppUtils.showToast("输入金额必须大于0~")
            return
        }
        //有网，把这笔新的交易记录写到网络上
        // A logged-out user's bills stay on the device, online or not (the branch below).
        if (AppUtils.isNetworkConnected() && AppUtils.isLogin()) {
            // The loading dialog is dismissed by submitBill or editBill once the request ends.
            showLoading(R.string.loading)
            val bill = BillBean().apply {
                // The amount text is a plain number at this point, such as "15.50", and is sent as
                // a BigDecimal.
                billAmount = BigDecimal(tv_bill_amount.text.toString())
                this.billDate = this@BillEditActivity.billDate
                this.billName = tv_bill_name.text.toString().trim()
                this.billType = this@BillEditActivity.billType
                booksType = this@BillEditActivity.getBooksType()
                this.remarks = this@BillEditActivity.remarks
                this.tagName = this@BillEditActivity.tagName
            }
            // -1 sends a new bill; otherwise the bill id, the day id and the month of billDate are
            // added and the bill is updated instead.
            if (dailyBillId == -1L) {
                submitBill(bill, type)
            } else {
                //编辑流水
                bill.apply {
                    id = this@BillEditActivity.billId
                    dailyBillId = this@BillEditActivity.dailyBillId
                    val dateParts = this@BillEditActivity.billDate
                    if (!dateParts.isNullOrEmpty()) this.chooseMonth = dateParts.substring(0, 7)
                }
                editBill(bill, type)
            }
        } else { // 没网把这笔新的交易记录写到本地数据中
            var newRecords = DataCacheHolder.records
            // The month key, the first 7 characters of billDate; records are matched on it
            // together with the book number.
            val refreshDate = billDate!!.trim().substring(0, 7)
            var matchDateOrExist = false
            var dateChanged = false//根据选择的日期来对应加入一个新的月度记录
            if (dailyBillId == -1L) {
                if (newRecords != null) {
                    // Records are put in DailyBillRecord's own order, which the insertion search
                    // below relies on.
                    newRecords.sort()
                } else {
                    newRecords = arrayListOf()
                }
                //加入月度记录
                //如果选择的日期 在历史月度记录中还不存在，就找到在哪个位置加入这个日期的记录
                var homeBillBean: HomeBillBean? = null
                // Every record for this month and book gets the amount, and applyAmountToBean also
                // points billId and dailyBillId at the new entry.
                newRecords.forEach {
                    if (it.date == refreshDate && it.billType == getBooksType()) {
                        homeBillBean = it.jzHomeBillBean
                        applyAmountToBean(homeBillBean!!)
                    }
                }
                // No record for this month and book: a new one with an empty HomeBillBean is built
                // and filled through applyAmountToBean before it is placed.
                if (homeBillBean == null) {
                    var newDailyBillRecord = DailyBillRecord().apply {
                        date = refreshDate
                        billType = this@BillEditActivity.getBooksType()
                        homeBillBean = HomeBillBean()
                        applyAmountToBean(homeBillBean!!)
                        jzHomeBillBean = homeBillBean!!
                    }
                    var findIndex = false
                    var insertIndex = 0
                    if (newRecords.size > 0) {
                        for (record in newRecords) {
                            // The new month goes before the first record for which isMonthBefore
                            // holds, and at the end if there is none. This relies on the sort
                            // above.
                            if (isMonthBefore(refreshDate, record.date)) {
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
                // The sorted and possibly grown list is assigned back to DataCacheHolder.records.
                DataCacheHolder.records = newRecords
                if (type == 2)
                {
                    finish()
                } else {
                    // applyAmountToBean left dailyBillId at the new entry's day id, so it is set
                    // back to -1 to keep the screen adding new bills.
                    dailyBillId = -1L
                    tv_remark.text = ""
                    tagName = ""
                    remarks = ""
                    val calendar = Calendar.getInstance()
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    tv_time.text = sdf.format(calendar.time)
                    billDate = sdf.format(calendar.time)
                    iv_bill_label.setImageResource(billTypes[0].billIconSelect)
                    tv_bill_name.text = billTypes[0].billName
                    tv_bill_amount.text = "0"
                }
            } else if (newRecords != null) {
                //找一找有没有这个流水的id，找到就替换成最新的
                newRecords = DataCacheHolder.records
                if (newRecords != null) {
                    newRecords.forEach {
                        // matchDateOrExist stops the search after the first match across all
                        // records, days and books.
                        if (chooseMonth.equals(it.date) && !matchDateOrExist && it.billType == getBooksType()) {
                            val homeBilBean = it.jzHomeBillBean!!
                            val lists = homeBilBean.dailyBillDetailList
                            // Assigns the value the condition above has just checked, so the
                            // record's book number stays the same.
                            it.billType = getBooksType()
                            lists!!.forEach { tt ->
                                if (tt.id == dailyBillId && !matchDateOrExist) {
                                    val userAccountBooks = tt.userAccountBooks
                                    Log.v("修改成功0", "${userAccountBooks.size}")
                                    for (book in userAccountBooks) {
                                        if (book.id == billId && !matchDateOrExist) {
                                            // Same date: the day and month totals are corrected by
                                            // new minus old amount. A day income of 100 holding a
                                            // bill of 30 edited to 45 becomes 100 - 30 + 45 = 115,
                                            // and the month total moves the same way.
                                            if (originalBillDate.equals(billDate)) {
                                                var dgeAmount = BigDecimal(tv_bill_amount.text.toString()).toString()
                                                if (book.billTypeName == "收入") {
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
                                                    // Date changed: the old amount leaves the day and
                                                    // month totals and the book is removed; dateChanged
                                                    // makes the code below add the bill again under its
                                                    // new date.
                                                    tt.incomeAmount = BigDecimal(tt.incomeAmount).subtract(BigDecimal(book.billAmount)).toString()
                                                    homeBilBean.totalIncomeAmount = BigDecimal(homeBilBean.totalIncomeAmount).subtract(BigDecimal(book.billAmount)).toString()
                                                } else {
                                                    tt.expenditureAmount = BigDecimal(tt.expenditureAmount).subtract(BigDecimal(book.billAmount)).toString()
                                                    homeBilBean.totalExpenditureAmount = BigDecimal(homeBilBean.totalExpenditureAmount).subtract(BigDecimal(book.billAmount)).toString()
                                                }
                                                // The break follows the removal at once, so the loop
                                                // does not go on over the changed list.
                                                userAccountBooks.remove(book)
                                                dateChanged = true
                                            }
                                            matchDateOrExist = true
                                            break
                                        }
                                    }
                                    // return@forEach only ends the lambda for this day entry;
                                    // matchDateOrExist keeps later days and records from matching.
                                    if (dateChanged)
                                        return@forEach
                                }
                            }
                        }
                    }
                    // A day left without bills after a move is dropped, as the delete on the detail screen does.
                    newRecords.forEach { it.jzHomeBillBean?.dailyBillDetailList?.removeAll { day -> day.userAccountBooks.isEmpty() } }
                    // The moved bill is added like a new one under the month of the new billDate,
                    // and applyAmountToBean gives it new billId and dailyBillId values.
                    if (dateChanged) {
                        //加入月度记录
                        var homeBillBean: HomeBillBean? = null
                        newRecords.forEach {
                            if (it.date == refreshDate && it.billType == getBooksType()) {
                                homeBillBean = it.jzHomeBillBean
                                applyAmountToBean(homeBillBean!!)
                            }
                        }
                        if (homeBillBean == null) {
                            var newDailyBillRecord = DailyBillRecord().apply {
                                date = refreshDate
                                billType = this@BillEditActivity.getBooksType()
                                homeBillBean = HomeBillBean()
                                applyAmountToBean(homeBillBean!!)
                                jzHomeBillBean = homeBillBean!!
                            }
                            var findIndex = false
                            var insertIndex = 0
                            if (newRecords.size > 0) {
                                for (record in newRecords) {
                                    if (isMonthBefore(refreshDate, record.date)) {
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
                    // A month record whose day list became empty is removed; the loop breaks right
                    // after, so at most one record goes per save and iteration never resumes over
                    // the changed list. Records with a null list are skipped.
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
                    DataCacheHolder.records = newRecords
                    if (type == 2)//编辑流水
                    {
                        // The result carries the saved values with the current ids, which after a
                        // date move are the new ones from applyAmountToBean; the caller gets it
                        // under "singleBillBean" with result code 100.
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
                        AppUtils.showToast("修改成功")
                        intent.putExtra("singleBillBean", billBean)
                        setResult(100, intent)
                        finish()
                    } else {
                        // Staying on the screen resets only the visible date, category, amount and
                        // remark; dailyBillId, billId, tagName and remarks keep their values.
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
        // Runs after either branch, also right after the online request is started, but not after
        // the early return on a refused amount.
        if (!tagName.isNullOrEmpty())
        {
            DataCacheHolder.saveTagName(tagName!!)
        }
    }

    /**
     * Shows the icon for the book name in accountType; a null or unknown name leaves the current
     * icon.
     */
    fun updateAccountIcon() {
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

    /**
     * Read and cleared through replacesOnFirstKey and setReplaceOnFirstKey, and it matters only
     * while dailyBillId is not -1. It is only ever set to false after its initial true, so the
     * replace happens once per screen.
     */
    @JvmField
    var replaceOnFirstKey = true

    // Wires the calculator keypad: digits, decimal point, plus, minus, finish and clear.
    fun setupKeypad() {

        (findCachedView(R.id.tv_0) as TextView).setOnClickListener {
            // Only when dailyBillIdOf is not -1 and the flag is still set does the first digit
            // replace the shown amount rather than extend it. Clearing the flag makes every later
            // press append.
            if (dailyBillIdOf(this) != -1L) {
                if (replacesOnFirstKey(this)) {
                    setReplaceOnFirstKey(this, false)
                    (findCachedView(R.id.tv_bill_amount) as TextView).text = ""
                    // The cleared text is empty, which appendDigit treats like "0", so the digit
                    // becomes the whole amount.
                    appendDigit("0")
                } else {
                    appendDigit("0")
                }
            } else {
                appendDigit("0")
            }

        }
        (findCachedView(R.id.tv_1) as TextView).setOnClickListener {
            if (dailyBillIdOf(this) != -1L) {
                if (replacesOnFirstKey(this)) {
                    setReplaceOnFirstKey(this, false)
                    (findCachedView(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("1")
                } else {
                    appendDigit("1")
                }
            } else {
                appendDigit("1")
            }

        }
        (findCachedView(R.id.tv_2) as TextView).setOnClickListener {
            if (dailyBillIdOf(this) != -1L) {
                if (replacesOnFirstKey(this)) {
                    setReplaceOnFirstKey(this, false)
                    (findCachedView(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("2")
                } else {
                    appendDigit("2")
                }
            } else {
                appendDigit("2")
            }

        }
        (findCachedView(R.id.tv_3) as TextView).setOnClickListener {
            if (dailyBillIdOf(this) != -1L) {
                if (replacesOnFirstKey(this)) {
                    setReplaceOnFirstKey(this, false)
                    (findCachedView(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("3")
                } else {
                    appendDigit("3")
                }
            } else {
                appendDigit("3")
            }

        }
        (findCachedView(R.id.tv_4) as TextView).setOnClickListener {
            if (dailyBillIdOf(this) != -1L) {
                if (replacesOnFirstKey(this)) {
                    setReplaceOnFirstKey(this, false)
                    (findCachedView(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("4")
                } else {
                    appendDigit("4")
                }
            } else {
                appendDigit("4")
            }

        }
        (findCachedView(R.id.tv_5) as TextView).setOnClickListener {
            if (dailyBillIdOf(this) != -1L) {
                if (replacesOnFirstKey(this)) {
                    setReplaceOnFirstKey(this, false)
                    (findCachedView(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("5")
                } else {
                    appendDigit("5")
                }
            } else {
                appendDigit("5")
            }

        }
        (findCachedView(R.id.tv_6) as TextView).setOnClickListener {
            if (dailyBillIdOf(this) != -1L) {
                if (replacesOnFirstKey(this)) {
                    setReplaceOnFirstKey(this, false)
                    (findCachedView(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("6")
                } else {
                    appendDigit("6")
                }
            } else {
                appendDigit("6")
            }

        }
        (findCachedView(R.id.tv_7) as TextView).setOnClickListener {
            if (dailyBillIdOf(this) != -1L) {
                if (replacesOnFirstKey(this)) {
                    setReplaceOnFirstKey(this, false)
                    (findCachedView(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("7")
                } else {
                    appendDigit("7")
                }
            } else {
                appendDigit("7")
            }

        }
        (findCachedView(R.id.tv_8) as TextView).setOnClickListener {
            if (dailyBillIdOf(this) != -1L) {
                if (replacesOnFirstKey(this)) {
                    setReplaceOnFirstKey(this, false)
                    (findCachedView(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("8")
                } else {
                    appendDigit("8")
                }
            } else {
                appendDigit("8")
            }

        }
        (findCachedView(R.id.tv_9) as TextView).setOnClickListener {
            if (dailyBillIdOf(this) != -1L) {
                if (replacesOnFirstKey(this)) {
                    setReplaceOnFirstKey(this, false)
                    (findCachedView(R.id.tv_bill_amount) as TextView).text = ""
                    appendDigit("9")
                } else {
                    appendDigit("9")
                }
            } else {
                appendDigit("9")
            }

        }
        (findCachedView(R.id.tv_dot) as TextView).setOnClickListener {
            if (dailyBillIdOf(this) != -1L) {
                if (replacesOnFirstKey(this)) {
                    // In replace mode the point key sets "0" first, so appendDecimalPoint turns it
                    // into "0.".
                    setReplaceOnFirstKey(this, false)
                    (findCachedView(R.id.tv_bill_amount) as TextView).text = "0"
                    appendDecimalPoint()
                } else {
                    appendDecimalPoint()
                }
            } else {
                appendDecimalPoint()
            }

        }

        (findCachedView(R.id.tv_plus) as TextView).setOnClickListener {
            // The text always has a last character because clearing falls back to "0". A trailing
            // "-" is swapped for "+", a trailing "+" is kept, and otherwise an existing operator
            // is worked out first, so "12+3" then plus gives "15.00+". In every case the finish
            // key becomes "=", which tells saveBill to work out the expression before saving.
            val amount = (findCachedView(R.id.tv_bill_amount) as TextView).text.toString()
            val last = amount.substring(amount.length - 1, amount.length)
            if (last == "-") {
                val temp = amount.substring(0, amount.length - 1)
                (findCachedView(R.id.tv_bill_amount) as TextView).text = temp + "+"
            } else if (last != "+") {
                var first = ""
                if (amount.length >= 1)
                    first = amount.substring(0, 1)
                if (first == "-") {
                    val temp = amount.substring(1, amount.length)
                    if (temp.contains("-") || temp.contains("+"))
                        recalculateAmount()
                } else {
                    if (amount.contains("-") || amount.contains("+"))
                        recalculateAmount()
                }
                (findCachedView(R.id.tv_bill_amount) as TextView).text =
                    (findCachedView(R.id.tv_bill_amount) as TextView).text.toString() + "+"
            }
            (findCachedView(R.id.tv_finish) as TextView).text = "="
        }
        (findCachedView(R.id.tv_minus) as TextView).setOnClickListener {
            // Mirrors the plus key: a trailing "-" stays, a trailing "+" becomes "-", and
            // otherwise a pending operation is worked out first, so "12+3" then minus gives
            // "15.00-"; on "0" it gives "0-".
            val amount = (findCachedView(R.id.tv_bill_amount) as TextView).text.toString()
            val last = amount.substring(amount.length - 1, amount.length)
            if (last == "-") {
                // Already ends with a minus: the amount stays as it is.
            } else if (last == "+") {
                val temp = amount.substring(0, amount.length - 1)
                (findCachedView(R.id.tv_bill_amount) as TextView).text = temp + "-"
            } else {
                var first = ""
                if (amount.length >= 1)
                    first = amount.substring(0, 1)
                if (first == "-") {
                    val temp = amount.substring(1, amount.length)
                    if (temp.contains("-") || temp.contains("+"))
                        recalculateAmount()
                } else {
                    if (amount.contains("-") || amount.contains("+"))
                        recalculateAmount()
                }
                (findCachedView(R.id.tv_bill_amount) as TextView).text =
                    (findCachedView(R.id.tv_bill_amount) as TextView).text.toString() + "-"
            }
            (findCachedView(R.id.tv_finish) as TextView).text = "="
        }

        (findCachedView(R.id.tv_finish) as TextView).setOnClickListener(FinishClickListener(this))

        (findCachedView(R.id.rl_clear) as LinearLayout).setOnClickListener {
            // Deletes the last character, falling back to "0" when nothing remains: "15.00+"
            // becomes "15.00", and since that text has no operator the finish key goes back to
            // "完成".
            val amount = (findCachedView(R.id.tv_bill_amount) as TextView).text.toString()
            if (amount.length == 1 && amount == "0") {
                (findCachedView(R.id.tv_bill_amount) as TextView).text = "0"
            } else {
                val temp = amount.substring(0, amount.length - 1)
                if (temp.isEmpty()) {
                    (findCachedView(R.id.tv_bill_amount) as TextView).text = "0"
                } else {
                    (findCachedView(R.id.tv_bill_amount) as TextView).text = temp
                }
            }
            // The label returns to "完成" only when neither sign is left; a negative amount keeps
            // "=" because of its leading "-".
            if (!(findCachedView(R.id.tv_bill_amount) as TextView).text.toString().contains("+") &&
                !(findCachedView(R.id.tv_bill_amount) as TextView).text.toString().contains("-")
            ) {
                (findCachedView(R.id.tv_finish) as TextView).text = "完成"
            }
            if ((findCachedView(R.id.tv_bill_amount) as TextView).text.length > 19) {
                (findCachedView(R.id.tv_bill_amount) as TextView).textSize = 15f
            } else {
                (findCachedView(R.id.tv_bill_amount) as TextView).textSize = 18f
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        SpHelper.put("isFirst", true)
        StatusBarHelper.setupTitleBar(this, rl_title)
        iv_back.setOnClickListener { finish() }
        // The extras fill the shared fields that decide add or edit mode; missing extras give
        // billType 2, dailyBillId -1 and billId 0.
        intent?.let { intent ->
            accountType = intent.getStringExtra("accountType")
            // 更新账本的icon显示
            updateAccountIcon()
            tv_select_accout.text = accountType

            billType = intent.getIntExtra("billType", 2)
            getIntent().getStringExtra("chooseMonth")?.let { chooseMonth = it }
            dailyBillId = intent.getLongExtra("dailyBillId", -1)
            billId = intent.getLongExtra("billId", 0)
            billDate = getIntent().getStringExtra("billDate")
            // The incoming date is kept so an offline edit can tell whether the date moved.
            originalBillDate = billDate
            if (dailyBillId != -1L) {
                // In edit mode the book selector, its icon and tv_recap are hidden, so the book
                // stays the one passed in.
                tv_select_accout.visibility = View.GONE
                iv_account_type.visibility = View.GONE
                tv_recap.visibility = View.GONE
            }
        }
        adapter = BillTypeAdapter(this)
        ry_bill.let { recyclerView ->
            recyclerView.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
            GridPagerSnapHelper(4, 2).attachToRecyclerView(recyclerView)
            recyclerView.adapter = adapter
        }


        // "0" is the empty amount that appendDigit and the keys treat as blank.
        tv_bill_amount.text = "0"
        // 初始化图标指示列表
        setupIndicators()
        // 加载当前账本和收支类型的分类
        refreshBills(billType)

        // 分类点击事件
        adapter!!.setOnItemClickListener(ItemClickListener(this))
        // Add mode starts on today's date as "yyyy-MM-dd", written to both tv_time and billDate.
        // In edit mode refreshBills above leaves the extras' values alone.
        if (dailyBillId == -1L) {
            val calendar = Calendar.getInstance()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            tv_time.text = simpleDateFormat.format(calendar.time)
            billDate = simpleDateFormat.format(calendar.time)
        } else {
            // Edit mode fills the screen from the extras: the date as passed, tag and remark, the
            // amount, and the category name with its icon; empty extras keep the defaults.
            tv_time.text = billDate
            remarks = getIntent().getStringExtra("remarks") ?: ""
            tagName = getIntent().getStringExtra("tagName") ?: ""
            tv_remark.text = tagName + remarks
            val stringExtra = getIntent().getStringExtra("billAmount")
            if (stringExtra != null) {
                if (stringExtra.isNotEmpty()) {
                    tv_bill_amount.text = stringExtra
                }
            }
            val billName = getIntent().getStringExtra("billName")
            if (billName != null) {
                if (billName.isNotEmpty()) {
                    tv_bill_name.text = billName
                    iv_bill_label.setImageResource(BillCategories.iconFor(billName))
                }
            }

            // Only the tab of the edited bill's type stays visible, so billType cannot switch
            // while editing.
            if (billType == 1) {
                ll_expend.visibility = View.GONE
            } else {
                ll_income.visibility = View.GONE
            }
        }


        // Switching tabs reloads the categories with the other type; in add mode refreshBills also
        // clears date, category and amount.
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
    }

    /**
     * Sets billType, loads the category list for the book in accountType and that type, refreshes
     * the grid and dots, and restyles the tabs. A null or unknown book keeps the previous
     * billTypes.
     */
    private fun refreshBills(billType: Int) {
        this.billType = billType
        when (accountType) {
            "标准账本" -> {
                billTypes =
                    if (this.billType == 2) BillCategories.standardExpenseBills() else BillCategories.standardIncomeBills()
            }

            "日常账本" -> {
                billTypes =
                    if (this.billType == 2) BillCategories.dailyExpenseBills() else BillCategories.dailyIncomeBills()
            }

            "理财账本" -> {
                billTypes =
                    if (this.billType == 2) BillCategories.financeExpenseBills() else BillCategories.financeIncomeBills()
            }

            "生意账本" -> {
                billTypes =
                    if (this.billType == 2) BillCategories.businessExpenseBills() else BillCategories.businessIncomeBills()
            }

            "宠物账本" -> {
                billTypes =
                    if (this.billType == 2) BillCategories.petExpenseBills() else BillCategories.petIncomeBills()
            }

            "家庭账本" -> {
                billTypes =
                    if (this.billType == 2) BillCategories.familyExpenseBills() else BillCategories.familyIncomeBills()
            }
        }
        adapter!!.setList(billTypes)
        setupIndicators()

        // Only in add mode: the entry returns to today's date, the first category and "0", so
        // billTypes must hold at least one item here.
        if (dailyBillId == -1L) {
            tv_remark.text = ""
            val calendar = Calendar.getInstance()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            tv_time.text = simpleDateFormat.format(calendar.time)
            billDate = simpleDateFormat.format(calendar.time)
            iv_bill_label.setImageResource(billTypes[0].billIconSelect)
            tv_bill_name.text = billTypes[0].billName
            tv_bill_amount.text = ("0")
        }

        // Bold text and the selected color mark the active tab: 1 for income, any other value for
        // expense.
        if (billType == 1) {
            tv_expend.typeface = Typeface.DEFAULT
            tv_income.typeface = Typeface.DEFAULT_BOLD
            tv_income.setTextColor(resources.getColor(R.color.tab_selected))
            tv_expend.setTextColor(resources.getColor(R.color.tab_text_normal))
            view_income.setBackgroundColor(resources.getColor(R.color.tab_selected))
            view_expend.setBackgroundColor(resources.getColor(R.color.tab_line_normal))
        } else {
            tv_expend.typeface = Typeface.DEFAULT_BOLD
            tv_income.typeface = Typeface.DEFAULT
            tv_income.setTextColor(resources.getColor(R.color.tab_text_normal))
            tv_expend.setTextColor(resources.getColor(R.color.tab_selected))
            view_income.setBackgroundColor(resources.getColor(R.color.tab_line_normal))
            view_expend.setBackgroundColor(resources.getColor(R.color.tab_selected))
        }
    }


    /**
     * Filled on demand by findCachedView and kept for as long as the activity lives.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view by id and keeps it for later lookups
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null reads the same as a missing key, so an id whose view is not found is
        // looked up again on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }



    /**
     * 更新单笔账单
     */
    fun editBill(JZSingleBillBean: BillBean, type: Int) {


        // Updates an existing bill in a coroutine on the main dispatcher; the reply handling
        // matches submitBill, except that success shows "修改成功" and, when type is 2, returns the
        // bean with result code 100.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService = ApiClient(1).createService()
                val response = apiService.updateAccountBooks(JZSingleBillBean)


                dismissLoading()

                if (response.code == 200) {
                    AppExt.showToast("修改成功")

                    if (type == 2) {
                        // The activity's own launch intent is reused as the result data.
                        intent.putExtra("singleBillBean", JZSingleBillBean)
                        setResult(100, intent)
                        finish()
                    } else {
                        (findCachedView(R.id.tv_remark) as TextView).text = ""

                        // Resets to today's date and the first entry in items; an empty items list
                        // makes billTypes[0] throw, and the catch shows that as a toast.
                        val cd = Calendar.getInstance()
                        val format = SimpleDateFormat("yyyy-MM-dd")

                        val tvTime = findCachedView(R.id.tv_time) as TextView
                        tvTime.text = format.format(cd.time)
                        billDate = format.format(cd.time)
                        (findCachedView(R.id.iv_bill_label) as ImageView)
                            .setImageResource(billTypes[0].billIconSelect)
                        (findCachedView(R.id.tv_bill_name) as TextView).text = billTypes[0].billName

                        (findCachedView(R.id.tv_bill_amount) as TextView).text = "0"
                    }
                } else if (AppExt.isTokenExpired(
                        response.code,
                        response.message
                    )
                ) {
                    // An expired session goes to AppExt.toLogin; other failures only show the
                    // server message.
                    AppExt.toLogin(this@BillEditActivity)
                } else {
                    AppExt.showToast(response.message)
                }
            } catch (e: Exception) {
                dismissLoading()
                AppExt.showToast(e.toString())
            }
        }
    }

    /**
     * 判断当前时间是否在前一个时间之前
     */
    fun isMonthBefore(nowDate: String, compareDate: String): Boolean {
        // Both strings are parsed with the same pattern and compared strictly, so equal strings
        // give false; a string that cannot be parsed makes parse throw.
        val format = SimpleDateFormat("yyyy-mm")
        return format.parse(nowDate)!!.before(format.parse(compareDate))
    }

    /**
     * Nothing loads here; the screen is filled in initData and initViews.
     */
    override fun loadData() {
    }

    /**
     * 获取账本类型名称 / Get book type name by type id
     */
    fun getBookTypeName(bookTypeId: Int): String {
        // Inverse of getBooksType for the selector's numbers; any unknown number gives "标准账本".
        return when (bookTypeId) {
            2 -> "日常账本"
            3 -> "宠物账本"
            4 -> "生意账本"
            5 -> "家庭账本"
            6 -> "理财账本"
            else -> "标准账本"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_edit
    }

    /**
     * These helpers let the keypad listeners read and write the edit-mode fields of the activity
     * they are given; the keypad always passes this one.
     */
    private fun dailyBillIdOf(activity: BillEditActivity): Long = activity.dailyBillId

    private fun replacesOnFirstKey(activity: BillEditActivity): Boolean = activity.replaceOnFirstKey

    private fun setReplaceOnFirstKey(activity: BillEditActivity, replace: Boolean) {
        activity.replaceOnFirstKey = replace
    }
}
