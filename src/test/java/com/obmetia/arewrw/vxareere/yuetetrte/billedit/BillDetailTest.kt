/*
 * Checks the bill detail screen, the book type page and the year summary against the ServerTest
 * server and the on-device cache. Membership is switched with PurchaseService.grantForTest and
 * turned off again after every test, because the detail actions depend on it. detailIntent turns a
 * BillBean into the extras the detail screen reads, so a test can open a bill fetched from the
 * server or one taken from DataCacheHolder. Online tests seed bills through ApiClient and check
 * the server's bills and books, while the offline test checks the cached day and month totals.
 */
package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.config.ApiClient
import app.util.core.kit.DataCacheHolder
import common.helper.core.util.LocalBookStore
import billing.PurchaseService
import com.bookkeeping.data.bean.BillBean
import com.obmetia.arewrw.vxareere.yuetetrte.ShareBillActivity
import com.yl.account.nnjz.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.ServerTest
import testing.signIn
import testing.setOnline
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class BillDetailTest : ServerTest() {

    /**
     * Every test in this class that signs in uses this account on the test server.
     */
    private val phone = "13800000002"

    /**
     * Turns membership off after each test so a grant never carries over.
     */
    @After
    fun noVip() = PurchaseService.grantForTest(false)

    /**
     * Saves directly through the API in book type 1. By default the bill is an expense in the
     * first expense category.
     */
    private fun addBill(date: String, amount: String, type: Int = 2, name: String = "餐饮") = runBlocking {
        ApiClient(1).createService().saveAccountBooks(BillBean(billAmount = BigDecimal(amount), billDate = date, billName = name, billType = type, booksType = 1))
    }

    /**
     * The type label is the income one for billType 1 and the expense one otherwise. chooseMonth
     * is the yyyy-MM prefix of billDate, so billDate must be non-null and at least seven
     * characters long. dailyBillId defaults to 0, which is the value used for server bills.
     */
    private fun detailIntent(bill: BillBean, dailyBillId: Long = 0) = Intent()
        .putExtra("billId", bill.id).putExtra("dailyBillId", dailyBillId).putExtra("billType", bill.billType)
        .putExtra("billTypeName", if (bill.billType == 1) "收入" else "支出").putExtra("billName", bill.billName)
        .putExtra("billAmount", bill.billAmount.toPlainString()).putExtra("billDate", bill.billDate)
        .putExtra("remarks", bill.remarks).putExtra("tagName", bill.tagName).putExtra("accountType", "标准账本")
        .putExtra("chooseMonth", bill.billDate!!.substring(0, 7))

    private fun BillDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun BillDetailActivity.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun detailShowsTheBillAndItsActionsNeedTheMembership() {
        val detail = Robolectric.buildActivity(BillDetailActivity::class.java,
            detailIntent(BillBean(7, billAmount = BigDecimal("12.5"), billDate = "2024-03-05", billName = "餐饮", billType = 2, tagName = "午餐"))).setup().get()
        // The account type, category, date and label are shown exactly as passed in the extras.
        assertEquals(listOf("标准账本", "餐饮", "2024-03-05", "午餐"), listOf(R.id.tv_account_type, R.id.tv_bill_name, R.id.tv_time, R.id.tv_label).map { detail.text(it) })
        // No remark was passed, so the remark row is hidden.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_remark).visibility)
        for (id in listOf(R.id.iv_share, R.id.tv_editor, R.id.tv_delete)) {
            // The toast is reset before each tap, so every assertion sees the toast from its own
            // tap and not one left by the previous tap.
            ShadowToast.reset()
            detail.tap(id)
            waitUntil { true }
            assertEquals("开通会员后可使用此功能", ShadowToast.getTextOfLatestToast())
        }
        // Without membership none of the three taps may open the share screen, the editor or the
        // delete dialog.
        assertNull(shadowOf(detail).nextStartedActivity)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun memberSharesEditsAndDeletesOnTheServer() {
        signIn(phone)
        addBill("2024-03-05", "30")
        PurchaseService.grantForTest(true)
        // The bill is read back from the server so that the detail screen gets the server's id.
        val detail = Robolectric.buildActivity(BillDetailActivity::class.java, detailIntent(server.bills(phone)[0])).setup().get()

        detail.tap(R.id.iv_share)
        val share = shadowOf(detail).nextStartedActivity
        assertEquals(ShareBillActivity::class.java.name, share.component!!.className)
        // The amount passes to the share card unchanged as 30, in the single-bill share mode 1.
        assertEquals("30" to 1, share.getStringExtra("billAmount") to share.getIntExtra("share", 0))

        detail.tap(R.id.tv_editor)
        // The editor is started for a result, so the test builds it from that intent and later
        // hands its result back by hand with receiveResult.
        val editIntent = shadowOf(detail).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(BillEditActivity::class.java, editIntent.intent).setup().get()
        assertEquals(View.GONE, edit.findViewById<View>(R.id.ll_income).visibility)
        // Typing 4 then 2 replaces the 30 with 42, and finish saves it.
        listOf(R.id.tv_4, R.id.tv_2, R.id.tv_finish).forEach { edit.findViewById<View>(it).performClick() }
        waitUntil { edit.isFinishing }
        // compareTo is used rather than equals, because BigDecimal.equals also compares scale and
        // 42 would not equal 42.00.
        assertEquals(0, BigDecimal("42").compareTo(server.bills(phone)[0].billAmount))
        // 100 is the result code the editor sets after an edit. The detail screen takes the new
        // amount from the returned intent.
        shadowOf(detail).receiveResult(editIntent.intent, 100, shadowOf(edit).resultIntent)
        assertEquals("42", detail.billAmount)

        detail.tap(R.id.tv_delete)
        // The confirm dialog has its own tv_delete, and clicking that button is what removes the
        // bill.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        waitUntil { detail.isFinishing }
        assertTrue(server.bills(phone).isEmpty())
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteWithoutSignInTakesTheBillFromTheDeviceAndKeepsTotals() {
        // While offline, bills are saved only in the DataCacheHolder records on the device.
        setOnline(false)
        // Saves two expenses of 3 and 5, both dated today, through the keypad.
        for (keys in listOf(listOf(R.id.tv_3), listOf(R.id.tv_5))) {
            val edit = Robolectric.buildActivity(BillEditActivity::class.java, Intent().putExtra("accountType", "标准账本")).setup().get()
            (keys + R.id.tv_finish).forEach { edit.findViewById<View>(it).performClick() }
        }
        PurchaseService.grantForTest(true)
        // A lambda, so every call rereads the cached month after a delete.
        val month = { DataCacheHolder.records!!.single().jzHomeBillBean!! }
        val day = month().dailyBillDetailList!!.single()
        fun delete(book: com.bookkeeping.data.bean.HomeBillBean.DailyBillDetail.UserAccountBook) {
            // billType 2 opens the detail as an expense, and day.id tells it which cached day
            // holds the bill.
            val bill = BillBean(book.id, billAmount = BigDecimal(book.billAmount), billDate = book.billDate, billName = book.billName, billType = 2)
            val detail = Robolectric.buildActivity(BillDetailActivity::class.java, detailIntent(bill, day.id)).setup().get()
            detail.tap(R.id.tv_delete)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
            // An offline delete finishes the screen at once, with no wait.
            assertTrue(detail.isFinishing)
        }
        delete(day.userAccountBooks[0])
        // Removing the 3 leaves 5 in both the month total and the day total.
        assertEquals("5" to "5", month().totalExpenditureAmount to month().dailyBillDetailList!!.single().expenditureAmount)
        delete(day.userAccountBooks[1])
        assertEquals("0", month().totalExpenditureAmount)
        // Removing the last bill sets the month total to 0 and drops the day entry entirely.
        assertTrue(month().dailyBillDetailList!!.isEmpty())
    }

    @Test
    fun bookTypePageAddsTheBookOnTheDeviceOrOnTheServer() {
        val page = Robolectric.buildActivity(AccountDetailActivity::class.java, Intent().putExtra("accounttype", 6)).setup().get()
        assertEquals("理财账本", page.findViewById<TextView>(R.id.tv_account_title).text.toString())
        assertEquals(4, page.findViewById<RecyclerView>(R.id.rv_account_desc).adapter!!.itemCount)
        page.findViewById<View>(R.id.tv_use).performClick()
        // The page returns result code 101 with the chosen type to its caller.
        assertEquals(101 to 6, shadowOf(page).resultCode to shadowOf(page).resultIntent.getIntExtra("accounttype", 0))
        // Without sign-in, the new type 6 is added to the local books after the existing type 1.
        assertEquals(listOf(1, 6), LocalBookStore.getBooks().map { it.booksType })

        signIn(phone)
        // Signed in, the book is created on the server instead, and the page finishes only after
        // that call returns.
        val online = Robolectric.buildActivity(AccountDetailActivity::class.java, Intent().putExtra("accounttype", 4)).setup().get()
        online.findViewById<View>(R.id.tv_use).performClick()
        waitUntil { online.isFinishing }
        assertEquals(101, shadowOf(online).resultCode)
        assertTrue(server.books(phone).any { it.booksType == 4 })
    }

    @Test
    fun aBookThatCannotReachTheServerIsToldAndThePageStays() {
        signIn(phone)
        // Nothing listens on port 1 of localhost, so the create call fails to connect.
        System.setProperty("app.server.url", "http://127.0.0.1:1/")
        val page = Robolectric.buildActivity(AccountDetailActivity::class.java, Intent().putExtra("accounttype", 4)).setup().get()
        page.findViewById<View>(R.id.tv_use).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "网络连接失败" }
        // On failure the page stays open.
        assertFalse(page.isFinishing)
    }

    @Test
    fun yearSummaryShowsTheYearOpensAnotherAndSharesAMonth() {
        signIn(phone)
        addBill("2024-03-05", "100", type = 1, name = "工资")
        addBill("2024-03-06", "30.5")
        // This 2023 bill must not count in the 2024 totals.
        addBill("2023-07-01", "10")
        val year = Robolectric.buildActivity(YearBillActivity::class.java,
            Intent().putExtra("chooseMonth", "2024-03").putExtra("accountType", 1)).setup().get()
        val text = { id: Int -> year.findViewById<TextView>(id).text.toString() }
        // Amounts are split into an integer part ending in a point and a two-digit fraction, so
        // 100 shows as "100." and "00". The wait covers the asynchronous load.
        waitUntil { text(R.id.tv_year_income) == "100." }
        // Expense 30.5 shows as "30." and "50", and the balance 100 − 30.5 = 69.5 shows as "69."
        // and "50".
        assertEquals(listOf("00", "30.", "50", "69.", "50"), listOf(R.id.tv_year_income_dot, R.id.tv_year_expend, R.id.tv_year_expend_dot, R.id.tv_year_balance, R.id.tv_year_balance_dot).map(text))
        val rows = year.findViewById<RecyclerView>(R.id.rv_year_bill)
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        // The first row is March 2024. Tapping it opens the period share card (mode 2) with that
        // month's totals at two decimals and the month as the title.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val share = shadowOf(year).nextStartedActivity
        assertEquals(listOf("100.00", "30.50", "69.50", "2024年3月"), listOf("incomeAmount", "expenditureAmount", "balance", "time").map { share.getStringExtra(it) })
        assertEquals(2, share.getIntExtra("share", 0))

        year.findViewById<View>(R.id.tv_choose_year).performClick()
        // The index 2023 − 1900 selects 2023, because the year list starts at 1900 with one item
        // per year.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2023 - 1900)
        // Reloading for 2023 puts its single bill of 10 in the expense total.
        waitUntil { text(R.id.tv_year_expend) == "10." }
        assertEquals("2023", text(R.id.tv_choose_year))
    }
}
