package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.widget.TextView
import com.daltavo.app.module.base.BaseActivity
import com.common.data.bean.HomeBillBean
import com.yl.account.nnjz.R
import tools.utils.date.date.DateFormats
import java.math.BigDecimal
import java.util.Calendar

class BillEditActivity : BaseActivity() {

    private var accountBookType = "标准账本"

    private var selectedDate: String? = null

    /**
     * Stays -1 until applyAmountToBean stores the id of the group the record was filed under.
     */
    private var dailyBillId = -1L

    /** 记录生成的 billId */
    private var billId = 0L

    /**
     * 1 means income. Every other value is treated as expenditure throughout.
     */
    private var billType = 2

    private var tagName = ""
    private var remarks = ""


    /**
     * Appends a point only when the last operand has none. "0" becomes "0.", "12+" becomes
     * "12+0.", "12+3" becomes "12+3." and "7" becomes "7.". A lone number that already holds a
     * point is left alone. "+" is checked before "-", so in "5-3+2" only the part after "+" is
     * examined.
     */
    private fun updateAmountText() {
        val text = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
        if (text == "0") {
            findViewById<TextView>(R.id.tv_bill_amount).text = "0."
        } else {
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
                    findViewById<TextView>(R.id.tv_bill_amount).text = "${text}."
                }
            }
        }
    }

    /**
     * Maps the book name to 1–6. Any unlisted name falls back to 1.
     */
    private fun resolveBooksType(): Int {
        var booksType = 1
        when (accountBookType) {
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
     * Adds the entered amount to the bean's totals and files a new record under the group for
     * selectedDate, creating that group when none matches. selectedDate must be non-null and in
     * "yyyy-MM-dd" form.
     */
    fun applyAmountToBean(bean: HomeBillBean) {
        // 2. 更新外层总额
        if (billType == 1) {
            val tmepAmount = BigDecimal(bean.totalIncomeAmount)
            val tmepText = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
            // BigDecimal throws NumberFormatException unless the amount text is a plain number. An
            // unresolved expression such as "12+3" must be evaluated before this runs. A trailing
            // point as in "12." still parses.
            bean.totalIncomeAmount = tmepAmount.add(BigDecimal(tmepText)).toString()
        } else {
            val tmepAmount = BigDecimal(bean.totalExpenditureAmount)
            val tmepText = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
            bean.totalExpenditureAmount = tmepAmount.add(BigDecimal(tmepText)).toString()
        }

        // 3. 处理日期逻辑
        // 调整日期格式为 "MM月dd日"
        val tmepDate = selectedDate!!.split("-")
        // This key has no year, so groups from different years with the same month and day match
        // each other. For example, month part 03 and day part 05 give "03月05日".
        val weekFlag = "${tmepDate[1]}月${tmepDate[2]}日"
        val calendar = DateFormats.parseDate(selectedDate, "yyyy-MM-dd")
        val calendarInstance = Calendar.getInstance().apply { time = calendar }
        val dateText = getWeekDayName(calendar)

        // 4. 从bean中取出详细账单列表，准备插入新数据
        val tmepBillsList = bean.dailyBillDetailList ?: mutableListOf()

        var isMatchDate = false // 用来标记，账单时间是否由于分类列表的已有时间
        // 5. 遍历列表，寻找是否存在相同的日期
        for (dailyBill in tmepBillsList) {
            // 按 "MM月dd日" 格式比较日期
            if (weekFlag == dailyBill.billDate) {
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
                tmepAccountBook.booksType = resolveBooksType()
                tmepAccountBook.billName =
                    findViewById<TextView>(R.id.tv_bill_name).text.toString().trim()
                // The id comes from the clock. billId keeps the last one created.
                tmepAccountBook.id = System.currentTimeMillis() + 1
                tmepAccountBook.dailyBillId = dailyBill.id
                dailyBillId = dailyBill.id
                billId = tmepAccountBook.id

                if (billType == 1) {
                    tmepAccountBook.billTypeName = "收入"
                } else {
                    tmepAccountBook.billTypeName = "支出"
                }

                tmepAccountBook.billDate = selectedDate!!

                tmepAccountBook.billAmount =
                    findViewById<TextView>(R.id.tv_bill_amount).text.toString().toString()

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

            tmepDailyBillDetail.billDate = weekFlag

            // The weekday name goes into the detail's weekFlag field, while the local weekFlag key
            // becomes its billDate.
            tmepDailyBillDetail.weekFlag = dateText
            // The detail id and the record id are read from the clock separately, so they can
            // coincide or differ by a millisecond.
            tmepDailyBillDetail.id = System.currentTimeMillis() + 1


            // 9. 处理 userAccountBooks 列表
            val tmepUserAccountBook =
                tmepDailyBillDetail.userAccountBooks ?: mutableListOf()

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
            tmepAccountBook.booksType = resolveBooksType()

            tmepAccountBook.billAmount =
                findViewById<TextView>(R.id.tv_bill_amount).text.toString().toString()

            tmepUserAccountBook.add(tmepAccountBook)

            tmepDailyBillDetail.userAccountBooks = tmepUserAccountBook

            var addIndex = 0
            var isFlag = false
            if (tmepBillsList.size > 0) {
                // The new group goes before the first group whose first record fails
                // isDateBefore(selectedDate, ...). Groups with a null or empty record list are
                // passed over but still advance addIndex.
                for (userAccountBook in tmepBillsList) {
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

                // Nothing stopped the walk, so addIndex equals the list size and the group is
                // appended.
                if (!isFlag) {
                    tmepBillsList.add(addIndex, tmepDailyBillDetail)
                }
            } else {
                tmepBillsList.add(tmepDailyBillDetail)
            }


            // Reassigned because tmepBillsList is a fresh list when the bean had none.
            bean.dailyBillDetailList = tmepBillsList
        }
    }

}
