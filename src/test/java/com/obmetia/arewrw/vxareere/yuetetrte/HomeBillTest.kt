/*
 * Exercises the home bill screen of MainActivity under Robolectric, both signed in against the
 * test server and signed out from the device cache. Signed-in data is seeded through addBill,
 * which calls the app's ApiClient service. Signed-out data is written straight into
 * DataCacheHolder.records through localMonth, day and bill, which also compute the day and month
 * totals. Every read of the list goes through rows or row: these lay the RecyclerView out at a
 * fixed size so its children are bound, then flatten each row into its visible texts. open must
 * run before v, list or home, because all of them read the main field that open sets.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import com.daltavo.app.ui.account.MineActivity
import android.Manifest
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.config.ApiClient
import app.util.core.kit.DataCacheHolder
import app.util.core.prefs.SpHelper
import com.app.client.main.MainActivity
import com.bookkeeping.data.bean.BillBean
import com.bookkeeping.data.bean.BookItem
import com.bookkeeping.data.bean.HomeBillBean
import com.bookkeeping.data.bean.HomeBillBean.DailyBillDetail
import com.bookkeeping.data.bean.HomeBillBean.DailyBillDetail.UserAccountBook
import com.daltavo.dialog.label.BookTypeDialogFragment
import com.obmetia.arewrw.vxareere.login.LoginActivity
import com.obmetia.arewrw.vxareere.mxdhgheh.CalendarView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.uwtyetx.xnhdes.ioeuyes.DailyBillRecord
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.yl.account.nnjz.R
import common.helper.core.util.LocalBookStore
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.signIn
import testing.tab
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HomeBillTest : testing.ServerTest() {

    /**
     * One phone number for every test, so signIn and the server.bills and server.books lookups all
     * refer to the same user.
     */
    private val phone = "13812345678"
    /**
     * The current month as yyyy-MM, the form used in bill dates and in the chooseMonth extra.
     */
    private val month = SimpleDateFormat("yyyy-MM").format(Date())
    /**
     * The following month; Calendar rolls the year over, so December yields January of the next
     * year.
     */
    private val nextMonth = Calendar.getInstance().run { add(Calendar.MONTH, 1); SimpleDateFormat("yyyy-MM").format(time) }
    private lateinit var main: MainActivity

    private fun api() = ApiClient(1).createService()

    /**
     * Saves one bill for the signed-in user and blocks until the call returns. Type 2 is an
     * expense and type 1 an income, as in bill below. Book 1 is the standard book, so book 2 or 3
     * seeds another book.
     */
    private fun addBill(date: String, amount: String, type: Int = 2, book: Int = 1) = runBlocking {
        api().saveAccountBooks(BillBean(billAmount = BigDecimal(amount), billDate = date, billName = "餐饮", billType = type, booksType = book)).data
    }

    private fun open(): MainActivity {
        main = openMain()
        return main
    }

    private fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    private fun <T : View> v(id: Int): T = main.findViewById(id)

    private fun list(): RecyclerView = v(R.id.rv_month_bill)

    /** The texts of the list's rows, one string per row. */
    private fun rows(): List<String> {
        val rv = list()
        // measure gets unspecified specs, and the explicit 1080 by 5000 layout is what makes the
        // RecyclerView create and bind the rows read below.
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 5000)
        // Each row becomes its texts joined by spaces. A day header and a bill row are told apart
        // by the strings they contain, such as -12.50 on an expense row.
        return (0 until rv.childCount).map { i -> texts(rv.getChildAt(i)).joinToString(" ") }
    }

    /**
     * Depth-first walk that keeps only visible, non-empty TextViews, so a hidden text never makes
     * a row match.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString()) else listOf()
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    private fun label() = v<TextView>(R.id.tv_home_date).text.toString()

    private fun book() = v<TextView>(R.id.tv_account_type).text.toString()

    /**
     * Replaces the whole cache with one record for the current month and the given book, with
     * month totals summed over the days. For example, a day with an expense of 5 and a day with an
     * income of 8 store income 8 and expenditure 5.
     */
    private fun localMonth(vararg days: DailyBillDetail, book: Int = 1) {
        DataCacheHolder.records = mutableListOf(DailyBillRecord(month, book, HomeBillBean(
            days.sumOf { BigDecimal(it.incomeAmount) }.toString(), days.sumOf { BigDecimal(it.expenditureAmount) }.toString(), days.toMutableList())))
    }

    /**
     * A day's income and expenditure are the sums of its bills, split by type name; sumOf over no
     * bills gives 0. day(1, bill(11, 1, "5.50"), bill(12, 1, "2")) gets expenditure 7.50 and
     * income 0.
     */
    private fun day(id: Long, vararg bills: UserAccountBook) = DailyBillDetail(id, "$id 日", "周一",
        bills.filter { it.billTypeName == "收入" }.sumOf { BigDecimal(it.billAmount) }.toString(),
        bills.filter { it.billTypeName == "支出" }.sumOf { BigDecimal(it.billAmount) }.toString(), bills.toMutableList())

    /**
     * The date is built as month-0day, so only days 1 to 9 give a valid date. The type code is 1
     * for 收入 and 2 for anything else.
     */
    private fun bill(id: Long, day: Long, amount: String, typeName: String = "支出") =
        UserAccountBook(id, day, amount, "$month-0$day", "餐饮", if (typeName == "收入") 1 else 2, typeName)

    @Test
    fun loggedInShowsTheMonthOfTheShownBookByDay() {
        signIn(phone)
        addBill("$month-01", "12.50")
        addBill("$month-01", "100", type = 1)
        addBill("$month-02", "3")
        addBill("$month-02", "7", book = 2)
        open()
        // Five rows means two day headers plus the three book 1 bills; the book 2 bill on day 2 is
        // not in the shown book.
        waitUntil { rows().size == 5 }
        assertEquals(month, label())
        // The day 1 header carries both of that day's totals.
        assertTrue(rows().joinToString(), rows().any { it.contains("收入：100.00") && it.contains("支出：12.50") })
        // The expense appears once with a minus sign, on its bill row; the header shows it without
        // one.
        assertTrue(rows().joinToString(), rows().count { it.contains("-12.50") } == 1)
        assertEquals(View.GONE, v<View>(R.id.ll_no_login_hint).visibility)
    }

    @Test
    fun loggedOutShowsTheLocalMonthAndTheHintOpensLogin() {
        localMonth(day(1, bill(11, 1, "5")), day(2, bill(21, 2, "8", "收入")))
        open()
        // Two days with one bill each give four rows; a token is also stored while signed out, and
        // the test waits for it.
        waitUntil { rows().size == 4 && SpHelper.getString("token").isNotEmpty() }
        assertEquals(View.VISIBLE, v<View>(R.id.ll_no_login_hint).visibility)
        v<View>(R.id.ll_no_login_hint).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    private fun idle(seconds: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds))

    /**
     * A horizontal drag at y 10: down at fromX, two moves to toX 20 ms apart, then up 50 ms after
     * the down event.
     */
    private fun swipe(view: View, fromX: Float, toX: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 10f, 0))
    }

    @Test
    fun swipingTheCalendarAndPullingTheListMoveTheMonth() {
        signIn(phone)
        addBill("$nextMonth-03", "9")
        open()
        waitUntil { v<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
        val calendar = v<CalendarView>(R.id.calendarView)
        calendar.layout(0, 0, 1080, 600)
        // Dragging right to left, from 900 to 100, moves to the following month, whose single bill
        // yields a header and a bill row.
        swipe(calendar, 900f, 100f)
        waitUntil { rows().size == 2 }
        // After a swipe the label separates year and month with a dot instead of a dash.
        assertEquals(nextMonth.replace("-", "."), label())
        // Pulling down goes back to the empty current month and pulling up goes forward again.
        // idle(2) advances the main looper two seconds so each refresh can run to completion.
        v<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        idle(2)
        waitUntil { label() == month.replace("-", ".") && v<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
        v<SmartRefreshLayout>(R.id.refresh).autoLoadMore()
        idle(2)
        waitUntil { label() == nextMonth.replace("-", ".") && rows().size == 2 }
    }

    @Test
    fun switchingTabsWhileTheMonthLoadsKeepsTheHomeTabAndThrowsNothing() {
        val errors = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Exceptions reaching this thread's handler are collected instead of ending the run, so
        // the test can assert afterwards that none occurred; the old handler is restored in
        // finally.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> errors += e }
        try {
            signIn(phone)
            addBill("$nextMonth-03", "9")
            open()
            waitUntil { v<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
            v<SmartRefreshLayout>(R.id.refresh).autoLoadMore()
            idle(2)
            // Leaves the home tab and comes back while the next-month load started by autoLoadMore
            // may still be running.
            main.tab("统计")
            main.tab("我的")
            waitUntil { rows().size == 2 }
            main.tab("明细")
            assertEquals(nextMonth.replace("-", "."), label())
            assertEquals(2, rows().size)
            assertEquals(listOf<Throwable>(), errors)
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
    }

    @Test
    fun theMonthPickerLoadsThePickedMonth() {
        grantStorage()
        signIn(phone)
        addBill("$nextMonth-03", "9")
        open()
        waitUntil { v<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
        v<View>(R.id.tv_home_date).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val picker = ShadowDialog.getLatestDialog()
        // After this arrow, tapping day 3 loads the following month.
        picker.findViewById<View>(R.id.iv_right).performClick()
        // Finds the day cell by its text among the calendar's direct children, all cast to
        // TextView; first throws if no cell shows that day.
        fun tapDay(dialog: android.app.Dialog, day: String) = dialog.findViewById<CalendarView>(R.id.calendarView).let { days ->
            (0 until days.childCount).map { days.getChildAt(it) as TextView }.first { it.text == day }.performClick()
        }
        tapDay(picker, "3")
        waitUntil { rows().size == 2 }
        assertEquals(nextMonth.replace("-", "."), label())
        assertFalse(picker.isShowing)
        v<View>(R.id.tv_home_date).performClick()
        picker.findViewById<View>(R.id.tv_time).performClick()
        val years = ShadowDialog.getLatestDialog()
        // Choosing 2030 and confirming changes the picker title; day 3 then loads the same month
        // number in 2030, which has no bills.
        years.findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.year).value = 2030
        years.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(picker.findViewById<TextView>(R.id.tv_time).text.startsWith("2030年"))
        tapDay(picker, "3")
        waitUntil { label() == "2030." + nextMonth.takeLast(2) && v<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
    }

    private fun laidOut(rv: RecyclerView): RecyclerView {
        // Unlike rows, the width here is exactly 1080, so rows are laid out at full width before
        // clicks are dispatched to them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        rv.layout(0, 0, 1080, 5000)
        return rv
    }

    /** The row of the list whose texts contain [text]. */
    private fun row(text: String): View {
        val rv = laidOut(list())
        // Throws NoSuchElementException if no row contains the text, so a missing row fails the
        // test at the lookup.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).joinToString(" ").contains(text) }
    }

    /**
     * Assumes the home fragment is the first fragment held by the activity's fragment manager.
     */
    private fun home() = main.supportFragmentManager.fragments.first() as HomeBillFragment

    private fun bookDialog(): BookTypeDialogFragment {
        v<View>(R.id.tv_account_type).performClick()
        // The book list is a child dialog fragment of the home fragment and is found by this tag
        // after the tap.
        return home().childFragmentManager.findFragmentByTag("mWCAccountTypeListDialog") as BookTypeDialogFragment
    }

    /** Signs in, opens the book list and taps the business book on its add sheet; the add is not yet run. */
    private fun quickAddABook(): Pair<BookTypeDialogFragment, android.app.Dialog> {
        signIn(phone)
        open()
        val dialog = bookDialog()
        // A new user has only the standard book, so one row shows the list has loaded before the
        // add sheet is opened.
        waitUntil { bookRows(dialog).size == 1 }
        dialog.requireView().findViewById<View>(R.id.ly_add_accout).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.iv_add_business).performClick()
        return dialog to sheet
    }

    private fun bookRows(dialog: BookTypeDialogFragment): List<View> {
        val rv = laidOut(dialog.requireView().findViewById(R.id.ry_account_type))
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    @Test
    fun tappingABillOpensItsDetailAndDeletingOnlineGoesToTheServer() {
        signIn(phone)
        addBill("$month-01", "4")
        addBill("$month-02", "6")
        addBill("$month-02", "1")
        // compareTo ignores scale, so 4 and 4.00 match where equals would not.
        val kept = server.bills(phone).first { it.billAmount.compareTo(BigDecimal(4)) == 0 }
        open()
        waitUntil { rows().size == 5 }
        row("-4").findViewById<View>(R.id.list_daily_li_root).performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals("com.obmetia.arewrw.vxareere.yuetetrte.billedit.BillDetailActivity", detail.component!!.className)
        assertEquals(kept.id, detail.getLongExtra("billId", 0))
        assertEquals(kept.dailyBillId, detail.getLongExtra("dailyBillId", 0))
        // The amount extra may carry any scale; stripping trailing zeros makes 4.00 read as 4.
        assertEquals("4", BigDecimal(detail.getStringExtra("billAmount")).stripTrailingZeros().toPlainString())
        assertEquals(month, detail.getStringExtra("chooseMonth"))
        // The bill is deleted on the server without going through the screen. onActivityResult
        // with request 100 then makes the home fragment reload, which leaves the day 2 header and
        // its two bills.
        runBlocking { api().deleteBill(kept.id) }
        home().onActivityResult(100, 0, null)
        waitUntil { rows().size == 3 }
        // Deleting from a bill row removes only that bill, leaving one bill on the server and a
        // header plus one bill on screen.
        row("-6").findViewById<View>(R.id.list_daily_delete).performClick()
        waitUntil { server.bills(phone).size == 1 && rows().size == 2 }
        // The delete on the day header, found by its MM月02日 text, removes that day's remaining
        // bill and empties the month.
        row(month.takeLast(2) + "月02日").findViewById<View>(R.id.list_daily_delete).performClick()
        waitUntil { server.bills(phone).isEmpty() && v<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
    }

    @Test
    fun deletingOfflineKeepsDayAndMonthTotalsAndDropsEmptiedDays() {
        // Day 1 holds expenses of 5.50 and 2 (7.50 in total), and day 2 an income of 8 and an
        // expense of 1, giving six rows.
        localMonth(day(1, bill(11, 1, "5.50"), bill(12, 1, "2")), day(2, bill(21, 2, "8", "收入"), bill(22, 2, "1")))
        open()
        waitUntil { rows().size == 6 }
        row("-5.50").findViewById<View>(R.id.list_daily_delete).performClick()
        waitUntil { rows().size == 5 }
        // Offline deletes rewrite the cached record: month expenditure becomes 7.50 + 1 - 5.50 =
        // 3.00, and day 1 keeps 2.00.
        var month = DataCacheHolder.records!![0].jzHomeBillBean!!
        assertEquals("3.00", month.totalExpenditureAmount)
        assertEquals("2.00", month.dailyBillDetailList!![0].expenditureAmount)
        row("-2").findViewById<View>(R.id.list_daily_delete).performClick()
        waitUntil { rows().size == 3 }
        month = DataCacheHolder.records!![0].jzHomeBillBean!!
        // Removing day 1's last bill drops the whole day, leaving only id 2, and month expenditure
        // falls to 1.00.
        assertEquals(listOf(2L), month.dailyBillDetailList!!.map { it.id })
        assertEquals("1.00", month.totalExpenditureAmount)
        row("2 日").findViewById<View>(R.id.list_daily_delete).performClick()
        waitUntil { v<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
        month = DataCacheHolder.records!![0].jzHomeBillBean!!
        // Scale is stripped so that both 0 and 0.00 pass.
        assertEquals("0", BigDecimal(month.totalIncomeAmount).stripTrailingZeros().toPlainString())
        assertEquals("0", BigDecimal(month.totalExpenditureAmount).stripTrailingZeros().toPlainString())
    }

    @Test
    fun pickingABookShowsItsBillsAndDeletingItReturnsToTheStandardBook() {
        signIn(phone)
        addBill("$month-01", "4")
        addBill("$month-01", "7", book = 3)
        open()
        waitUntil { rows().size == 2 }
        var dialog = bookDialog()
        waitUntil { bookRows(dialog).size == 2 }
        // Book type 1 is listed as 标准账本 and type 3 as 宠物账本.
        assertEquals(listOf("标准账本", "宠物账本"), bookRows(dialog).map { texts(it).first() })
        bookRows(dialog)[1].performClick()
        waitUntil { book() == "宠物账本" && rows().size == 2 && rows()[1].contains("-7") }
        dialog = bookDialog()
        waitUntil { bookRows(dialog).size == 2 }
        // In manage mode each row has a delete button; deleting asks for confirmation in a dialog
        // that names the book.
        dialog.requireView().findViewById<View>(R.id.ly_manage_account).performClick()
        bookRows(dialog)[1].findViewById<View>(R.id.delete).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm.findViewById<TextView>(R.id.tv_content).text.contains("宠物账本"))
        confirm.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { book() == "标准账本" && rows().size == 2 && rows()[1].contains("-4") }
        // Only the standard book remains on the server.
        assertEquals(listOf(1), server.books(phone).map { it.booksType })
    }

    @Test
    fun deletingALocalBookDropsItsBillsAndReturnsToTheStandardBook() {
        // A device-only book 3 with one day of bills lets the deletion be checked against the
        // local stores alone.
        LocalBookStore.insert(BookItem(3))
        localMonth(day(1, bill(11, 1, "5")), book = 3)
        open()
        val dialog = bookDialog()
        waitUntil { bookRows(dialog).size == 2 }
        bookRows(dialog)[1].performClick()
        waitUntil { book() == "宠物账本" && rows().size == 2 }
        val again = bookDialog()
        again.requireView().findViewById<View>(R.id.ly_manage_account).performClick()
        bookRows(again)[1].findViewById<View>(R.id.delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { book() == "标准账本" && v<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
        assertEquals(listOf(1), LocalBookStore.getBooks().map { it.booksType })
        // Deleting the local book also empties the cached month records.
        assertTrue(DataCacheHolder.records!!.isEmpty())
    }

    @Test
    fun theAddBookSheetQuickAddsABookAndOpensTheBookTypePage() {
        val (dialog, sheet) = quickAddABook()
        waitUntil { bookRows(dialog).size == 2 && !sheet.isShowing }
        // The business button adds book type 4 on the server next to the standard book 1.
        assertEquals(listOf(1, 4), server.books(phone).map { it.booksType }.sorted())
        dialog.requireView().findViewById<View>(R.id.ly_add_accout).performClick()
        sheet.findViewById<View>(R.id.iv_family_account).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals("com.obmetia.arewrw.vxareere.yuetetrte.billedit.AccountDetailActivity", page.component!!.className)
        assertEquals(5, page.getIntExtra("accounttype", 0))
        // Hands the home fragment request 200, result 101 and accounttype 5; it then shows 家庭账本
        // and closes both the list and the sheet.
        home().onActivityResult(200, 101, android.content.Intent().putExtra("accounttype", 5))
        waitUntil { book() == "家庭账本" && !dialog.isAdded && !sheet.isShowing }
    }

    @Test
    fun aBookListThatFailsToReloadAfterAnAddTakesNoTapOnItsOldRows() {
        val (dialog, sheet) = quickAddABook()
        // Keeps a row from before the add's reload. Once the server address points at a dead port
        // that reload fails, and tapping this old row must neither change the book nor close the
        // list.
        val shown = bookRows(dialog)[0]
        waitUntil { true }
        System.setProperty("app.server.url", "http://127.0.0.1:1/")
        waitUntil { !sheet.isShowing }
        shown.performClick()
        assertEquals("标准账本", book())
        assertTrue(dialog.isAdded)
    }

    @Test
    fun theBookListOpenWhileTheScreenTurnsComesBackAndPicksABook() {
        signIn(phone)
        addBill("$month-01", "7", book = 3)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            main = screen.get()
            bookDialog()
            // recreate rebuilds the activity while the list is showing; the restored dialog is
            // found again by tag on the new home fragment and must still load and pick a book.
            screen.recreate()
            main = screen.get()
            val again = home().childFragmentManager.findFragmentByTag("mWCAccountTypeListDialog") as BookTypeDialogFragment
            waitUntil { bookRows(again).size == 2 }
            bookRows(again)[1].performClick()
            waitUntil { book() == "宠物账本" && rows().size == 2 && !again.isAdded }
        } finally {
            // Tears the controller down in every case so the recreated activity does not outlive
            // the test.
            screen.pause().stop().destroy()
        }
    }

    @Test
    fun turningTheScreenWhileTheMonthLoadsThrowsNothing() {
        val errors = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> errors += e }
        // Binds a free port and never accepts or answers on it, so the month request stays pending
        // while the screen is recreated.
        val silent = java.net.ServerSocket(0)
        val screen = Robolectric.buildActivity(MainActivity::class.java)
        try {
            signIn(phone)
            System.setProperty("app.server.url", "http://127.0.0.1:${silent.localPort}/")
            main = screen.setup().get()
            screen.recreate()
            waitUntil { true }
            assertEquals(listOf<Throwable>(), errors)
        } finally {
            screen.pause().stop().destroy()
            silent.close()
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
    }

    @Test
    fun addingABillWithoutStorageExplainsTheStoragePermission() {
        open()
        v<View>(R.id.iv_append_bill).performClick()
        val guide = ShadowDialog.getLatestDialog() as app.account.dialog.PermissionGuideDialog
        assertTrue(guide.findViewById<TextView>(R.id.tv_permission_content).text.contains("存储权限"))
    }

    @Test
    fun aLoggedOutSaveWhileOnlineIsKeptOnTheDeviceAndShownOnHome() {
        grantStorage()
        open()
        // Waits for the signed-out token, so the save below happens online but not logged in.
        waitUntil { SpHelper.getString("token").isNotEmpty() }
        v<View>(R.id.iv_append_bill).performClick()
        val add = shadowOf(main).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(com.obmetia.arewrw.vxareere.yuetetrte.billedit.BillEditActivity::class.java, add.intent).setup().get()
        // Keys 1 and 2, then finish, enter 12 and save; while signed out the bill lands in
        // DataCacheHolder, as the next assert shows.
        listOf(R.id.tv_1, R.id.tv_2, R.id.tv_finish).forEach { edit.findViewById<View>(it).performClick() }
        assertTrue(edit.isFinishing)
        assertEquals("12", DataCacheHolder.records!!.single().jzHomeBillBean!!.totalExpenditureAmount)
        // Passes the editor's result code and intent back to the main activity so the home list
        // picks up the new bill.
        shadowOf(main).receiveResult(add.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        waitUntil { rows().size == 2 }
        assertTrue(rows().joinToString(), rows().any { it.contains("12") })
    }

    @Test
    fun afterLoginDeviceBillsAndBooksAreKeptOfflineThenUploadedAndTheLocalStoreEmptied() {
        LocalBookStore.insert(BookItem(3))
        localMonth(day(1, bill(11, 1, "5")), book = 3)
        open()
        waitUntil { SpHelper.getString("token").isNotEmpty() }
        signIn(phone)
        // First attempt: offline and with a dead server address, so the upload triggered by
        // LoginEvent(1) fails with a network toast, and both the local book 3 and the cached
        // record stay in place.
        testing.setOnline(false)
        System.setProperty("app.server.url", "http://127.0.0.1:1/")
        EventBus.getDefault().post(LoginEvent(1))
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(3), LocalBookStore.stored().map { it.booksType })
        assertEquals(1, DataCacheHolder.records!!.size)
        testing.setOnline(true)
        System.setProperty("app.server.url", server.url())
        // Second attempt against the test server uploads the bill under book 3 and adds that book,
        // empties both local stores, and leaves the standard book shown.
        EventBus.getDefault().post(LoginEvent(1))
        waitUntil {
            server.bills(phone).size == 1 && LocalBookStore.stored().isEmpty() && DataCacheHolder.records!!.isEmpty() &&
                ShadowDialog.getLatestDialog()?.isShowing != true
        }
        assertEquals(3, server.bills(phone)[0].booksType)
        assertEquals(listOf(1, 3), server.books(phone).map { it.booksType }.sorted())
        assertEquals(View.GONE, v<View>(R.id.ll_no_login_hint).visibility)
        assertEquals("标准账本", book())
    }

    @Test
    fun logoutClearsTheScreenAndAnExpiredSessionLogsOut() {
        signIn(phone)
        addBill("$month-01", "4")
        open()
        waitUntil { rows().size == 2 }
        // LoginEvent(-1) signs out: the list empties and the login hint returns at once, with no
        // waiting.
        EventBus.getDefault().post(LoginEvent(-1))
        assertEquals(View.VISIBLE, v<View>(R.id.ll_month_no_bill).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.ll_no_login_hint).visibility)
        main.finish()
        // An unknown token makes the next load end the session: the phone is cleared, a new token
        // is stored and the re-login toast is shown.
        SpHelper.put("token", "expired")
        open()
        waitUntil { SpHelper.getString("phone").isEmpty() && SpHelper.getString("token").let { it.isNotEmpty() && it != "expired" } }
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast())
        // The new token belongs to a server user with an empty phone number.
        assertEquals("", server.userByToken(SpHelper.getString("token"))!!.phoneNumber)
    }

    @Test
    fun toolbarButtonsOpenTheirScreens() {
        grantStorage()
        open()
        // While signed out, the budget button opens login.
        v<View>(R.id.tv_budget).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        signIn(phone)
        fun opened(id: Int): android.content.Intent {
            v<View>(id).performClick()
            return shadowOf(main).nextStartedActivity
        }
        val pkg = "com.obmetia.arewrw.vxareere."
        assertEquals(MineActivity::class.java.name, opened(R.id.iv_mine).component!!.className)
        opened(R.id.iv_append_bill).let {
            assertEquals(pkg + "yuetetrte.billedit.BillEditActivity", it.component!!.className)
            assertEquals("标准账本", it.getStringExtra("accountType"))
        }
        opened(R.id.tv_bill).let {
            assertEquals(pkg + "yuetetrte.billedit.YearBillActivity", it.component!!.className)
            assertEquals(1, it.getIntExtra("accountType", 0))
            assertEquals(month, it.getStringExtra("chooseMonth"))
        }
        opened(R.id.tv_export).let {
            assertEquals(pkg + "yuetetrte.yenskkss.ExportBillActivity", it.component!!.className)
            assertEquals(1, it.getIntExtra("accountType", 0))
        }
        assertEquals(pkg + "yuetetrte.ReminderListActivity", opened(R.id.tv_message).component!!.className)
        v<View>(R.id.tv_budget).performClick()
        // Once signed in, tapping budget starts no activity.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
