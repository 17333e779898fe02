/*
 * Drives the bill editor's keypad, book and date pickers, remark and label dialog, and its online
 * and offline saves. Online tests sign in and read the saved bill back from the ServerTest server.
 * Offline tests inspect the month, day and bill entries in DataCacheHolder.records. The keys
 * helper presses views in order the way a user would, so each test reads as a key sequence. In
 * that sequence, finish first works out a pending sum and saves only when nothing is pending.
 */
package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.config.ApiClient
import app.util.core.kit.DataCacheHolder
import com.bookkeeping.data.bean.BookItem
import com.shawnlin.numberpicker.NumberPicker
import com.welrenor.iwuws.label.LabelDialog
import com.yl.account.nnjz.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.ServerTest
import testing.signIn
import testing.setOnline
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BillEditTest : ServerTest() {

    private val phone = "13800000001"
    /**
     * Today's date in the default time zone, the date a new bill gets when none is picked.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())

    /**
     * A new bill by default. Edit tests pass the bill's extras instead.
     */
    private fun open(intent: Intent = Intent().putExtra("accountType", "标准账本")): BillEditActivity =
        Robolectric.buildActivity(BillEditActivity::class.java, intent).setup().get()

    /**
     * Clicks each id in the given order, like key presses.
     */
    private fun BillEditActivity.keys(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick() }

    private fun BillEditActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun toast(): String? {
        waitUntil { true }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun keypadWorksOutTheSumAndSavesOnline() {
        signIn(phone)
        val edit = open()
        // A new expense opens on the first expense category.
        assertEquals("餐饮", edit.text(R.id.tv_bill_name))
        assertEquals(2, edit.findViewById<View>(R.id.ly_indicator_container).let { (it as android.view.ViewGroup).childCount })
        // 12 + 3: finish first resolves the pending sum to 15.00 instead of saving.
        edit.keys(R.id.tv_1, R.id.tv_2, R.id.tv_plus, R.id.tv_3, R.id.tv_finish)
        assertEquals("15.00", edit.text(R.id.tv_bill_amount))
        // "=" on a plain number keeps it
        edit.keys(R.id.tv_plus, R.id.ll_income, R.id.tv_7, R.id.tv_finish)
        // After the switch to income, the 7 becomes the whole amount, so the pending 15 + is not
        // carried across. The category resets to the first income one.
        assertEquals("7.00", edit.text(R.id.tv_bill_amount))
        assertEquals("工资", edit.text(R.id.tv_bill_name))
        // With nothing pending, finish saves the bill and closes the screen.
        edit.keys(R.id.tv_finish)
        waitUntil { edit.isFinishing }
        val bill = server.bills(phone).single()
        assertEquals(0, BigDecimal("7").compareTo(bill.billAmount))
        assertEquals("工资" to 1, bill.billName to bill.billType)
        // The date defaults to today and the book to type 1.
        assertEquals(today to 1, bill.billDate to bill.booksType)
    }

    @Test
    fun recordAnotherSavesAPendingSumAndKeepsTheForm() {
        signIn(phone)
        val edit = open()
        // tv_recap saves without leaving the screen, after first working out the pending 12 + 3 as
        // 15.
        edit.keys(R.id.tv_1, R.id.tv_2, R.id.tv_plus, R.id.tv_3, R.id.tv_recap)
        waitUntil { server.bills(phone).size == 1 }
        assertEquals(0, BigDecimal("15").compareTo(server.bills(phone)[0].billAmount))
        // The form then clears the amount back to 0 and stays open for the next bill.
        waitUntil { edit.text(R.id.tv_bill_amount) == "0" }
        assertFalse(edit.isFinishing)
    }

    @Test
    fun zeroOrNegativeAmountIsRefused() {
        signIn(phone)
        val edit = open()
        edit.keys(R.id.tv_finish)
        // Finishing with the starting amount of 0 is refused.
        assertEquals("输入金额必须大于0~", toast())
        // 3 − 5: the first finish gives −2, and the second tries to save that and is refused.
        edit.keys(R.id.tv_3, R.id.tv_minus, R.id.tv_5, R.id.tv_finish, R.id.tv_finish)
        assertEquals("输入金额必须大于0~", toast())
        assertTrue(server.bills(phone).isEmpty())
    }

    @Test
    fun bookChoiceDateRemarkAndLabelReachTheSavedBill() {
        signIn(phone)
        // Creating book type 3 on the server makes the selector list two books.
        runBlocking { ApiClient(1).createService().createBook(BookItem(3)) }
        val edit = open()
        edit.keys(R.id.tv_select_accout)
        waitUntil { true }
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.ry_selector)
        // The selector loads its books asynchronously, so the test waits for both rows.
        waitUntil { rows.adapter!!.itemCount == 2 }
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("宠物账本", edit.text(R.id.tv_select_accout))
        // Choosing another book also resets the category to that book's first one.
        assertEquals("粮食", edit.text(R.id.tv_bill_name))

        edit.keys(R.id.tv_time)
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<NumberPicker>(R.id.year).value = 2024
        // The month on this NumberPicker is 1-based, unlike the DatePicker's month.
        picker.findViewById<NumberPicker>(R.id.month).value = 3
        picker.findViewById<NumberPicker>(R.id.day).value = 5
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("2024年03月05日", edit.text(R.id.tv_time))

        edit.keys(R.id.ly_remark)
        waitUntil { true }
        val label = edit.supportFragmentManager.findFragmentByTag("mInputRemarkDialog") as LabelDialog
        val view = label.requireView()
        val presets = view.findViewById<RecyclerView>(R.id.ry_label)
        presets.measure(0, 0); presets.layout(0, 0, 1000, 1000)
        // Preset 0 becomes the label and the typed text the remark. The remark row shows the label
        // followed by the remark.
        presets.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        view.findViewById<EditText>(R.id.et_remark).setText("和同事")
        view.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("早餐和同事", edit.text(R.id.tv_remark))

        edit.keys(R.id.tv_8, R.id.tv_finish)
        waitUntil { server.bills(phone).isNotEmpty() }
        val bill = server.bills(phone)[0]
        // The label is saved as tagName and the typed text as remarks, separately.
        assertEquals(listOf(3, "2024-03-05", "粮食", "和同事", "早餐"), listOf(bill.booksType, bill.billDate, bill.billName, bill.remarks, bill.tagName))
        // A label that has been used is added to the cached tag names.
        assertTrue(DataCacheHolder.tagNames().contains("早餐"))
    }

    @Test
    fun aSeventhLabelInTheLabelDialogCanBePicked() {
        DataCacheHolder.saveTagName("加班")
        val edit = open()
        edit.keys(R.id.ly_remark)
        waitUntil { true }
        val view = (edit.supportFragmentManager.findFragmentByTag("mInputRemarkDialog") as LabelDialog).requireView()
        val presets = view.findViewById<RecyclerView>(R.id.ry_label)
        presets.measure(0, 0); presets.layout(0, 0, 1000, 1000)
        // The saved tag follows the six presets, so it sits at index 6.
        presets.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        view.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("加班", edit.text(R.id.tv_remark))
    }

    @Test
    fun offlineSaveAndEditKeepDayAndMonthTotals() {
        setOnline(false)
        // Offline, finish saves to the cache and closes the screen at once.
        open().run { keys(R.id.tv_3, R.id.tv_0, R.id.tv_finish); assertTrue(isFinishing) }
        open().run { keys(R.id.tv_2, R.id.tv_0, R.id.tv_finish) }
        var month = DataCacheHolder.records!!.single()
        // Both bills fall in this month, so there is a single month record, of book type 1.
        assertEquals(today.substring(0, 7) to 1, month.date to month.billType)
        var day = month.jzHomeBillBean!!.dailyBillDetailList!!.single()
        assertEquals("50", month.jzHomeBillBean!!.totalExpenditureAmount)
        assertEquals("50", day.expenditureAmount)
        // The 30 bill is found by amount because the day holds two bills.
        val first = day.userAccountBooks.first { it.billAmount == "30" }

        // Same day: the bill changes in place and both totals move by the difference
        fun editIntent() = Intent().putExtra("accountType", "标准账本").putExtra("dailyBillId", day.id)
            .putExtra("billId", first.id).putExtra("billAmount", "30").putExtra("billDate", today)
            .putExtra("billName", "餐饮").putExtra("billType", 2).putExtra("chooseMonth", today.substring(0, 7))
        val edit = open(editIntent())
        assertEquals("", edit.text(R.id.tv_remark))
        // 45 replaces 30, so both totals rise by 15, from 50 to 65.
        edit.keys(R.id.tv_4, R.id.tv_5, R.id.tv_finish)
        // 100 is the result code the detail screen reads after an edit.
        assertEquals(100, shadowOf(edit).resultCode)
        month = DataCacheHolder.records!!.single()
        day = month.jzHomeBillBean!!.dailyBillDetailList!!.single()
        assertEquals("65", month.jzHomeBillBean!!.totalExpenditureAmount)
        assertEquals("65", day.expenditureAmount)
        // The edited bill keeps its id, which shows it changed in place.
        assertEquals(first.id, day.userAccountBooks.first { it.billAmount == "45" }.id)

        // Another month: it leaves this day and month and is filed there
        val move = open(editIntent().putExtra("billAmount", "45"))
        move.keys(R.id.tv_time)
        ShadowDialog.getLatestDialog().run {
            // Only the year changes, so the bill moves to a month record in 2020.
            findViewById<NumberPicker>(R.id.year).value = 2020
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        move.keys(R.id.tv_finish)
        val records = DataCacheHolder.records!!
        assertEquals(2, records.size)
        // This month drops by the 45 that moved away, from 65 to 20.
        assertEquals("20", records.first { it.date == today.substring(0, 7) }.jzHomeBillBean!!.totalExpenditureAmount)
        val moved = records.first { it.date.startsWith("2020") }.jzHomeBillBean!!
        // The 2020 month holds only the moved bill, so its month and day totals are both 45.
        assertEquals("45" to "45", moved.totalExpenditureAmount to moved.dailyBillDetailList!!.single().expenditureAmount)
    }
}
