/*
 * Robolectric tests of the statistics tab of MainActivity: month, year and custom-range totals,
 * the line and pie charts, the ranking lists, the period picker dialogs, the chart point hint and
 * the reset after logout. Each test signs in, saves bills straight to the server through ApiClient
 * with bill(), then calls open(), which starts the main screen on the tab and waits until the line
 * chart has points before any view is read. Views are looked up inside R.id.main_container, and
 * expected figures are worked out from the bills each test saved.
 */
package com.obmetia.arewrw.vxareere.mnxnehehs

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.config.ApiClient
import app.login.wxauth.logout
import com.bookkeeping.data.bean.BillBean
import com.app.client.main.MainActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.data.core.core.data.dialog.LoadingDialog
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.shawnlin.numberpicker.NumberPicker
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.yl.account.nnjz.R
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ServerTest
import testing.signIn
import java.math.BigDecimal
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class StatisticsTest : ServerTest() {

    private val phone = "13900001111"
    /**
     * Captured once, so every bill date and expected label in a test comes from the same day.
     */
    private val today = LocalDate.now()
    /**
     * Set by open(); calling view() earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    @Before
    fun logIn() {
        signIn(phone)
    }

    /**
     * Saves one bill and fails the test unless the reply code is 200. type 2 counts as expense and
     * 1 as income, as the tests' totals show; chooseMonth is the first seven characters of the ISO
     * date, i.e. yyyy-MM.
     */
    private fun bill(amount: String, date: LocalDate, name: String, type: Int = 2, tag: String? = null) = runBlocking {
        val bill = BillBean(billAmount = BigDecimal(amount), billDate = date.toString(), billName = name, billType = type,
            booksType = 1, tagName = tag, chooseMonth = date.toString().substring(0, 7))
        assertEquals(200, ApiClient(1).createService().saveAccountBooks(bill).code)
    }

    /** Starts the app's main screen and opens the statistics tab by its title. */
    private fun open(): StatisticsFragment {
        main = openMain("统计")
        // Throws ClassCastException if the container holds another tab's fragment.
        val page = main.supportFragmentManager.findFragmentById(R.id.main_container) as StatisticsFragment
        // Loaded: the chart has its points once both replies are in.
        waitUntil { (view(R.id.line_chart) as LineChart).data!!.dataSet.entries.isNotEmpty() }
        return page
    }

    /**
     * Scoped to main_container, so only the tab's own views are found.
     */
    private fun view(id: Int): View = main.findViewById<View>(R.id.main_container).findViewById(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun click(id: Int) = view(id).performClick()

    /**
     * Ranking rows hold type or tag entries; each maps to its billName or tagName in adapter
     * order, and any other item type throws.
     */
    private fun rows(id: Int) = ((view(id) as RecyclerView).adapter as BaseQuickAdapter<*, *>).data.map {
        (it as? com.bookkeeping.data.bean.BillStatistics.TypeStatisticsList)?.billName
            ?: (it as com.bookkeeping.data.bean.BillStatistics.TagStatisticsList).tagName
    }

    private fun pieLabels(id: Int) = (view(id) as PieChart).data!!.dataSet.entries.map { it.label }

    /**
     * Matches the tab's period label: no zero padding, so month 3 reads "3月".
     */
    private fun month(d: LocalDate) = "${d.year}年${d.monthValue}月"

    @Test
    fun overviewShowsTheMonthsFiguresChartsAndRankings() {
        // Expense is 30 + 20 + 12.50 = 62.50 and income 100.00; the bill a month earlier is left
        // out. The balance 100 − 62.5 shows as 37.5 without fixed decimals, while totals keep two.
        val day = today.withDayOfMonth(1)
        bill("30.00", day, "餐饮", tag = "午饭")
        bill("20.00", day, "餐饮")
        bill("12.50", day.plusDays(1), "交通", tag = "通勤")
        bill("100.00", day, "工资", type = 1)
        bill("99.00", day.minusMonths(1), "购物")
        open()
        waitUntil { text(R.id.tv_amount_in) == "100.00" }
        assertEquals(month(today), text(R.id.tv_time))
        assertEquals("62.50", text(R.id.tv_amount_out))
        // Two expense types with an amount, whatever the number of bills; balance is income − expense.
        assertEquals("2", text(R.id.tv_bumber))
        assertEquals("37.5", text(R.id.tv_balance))
        // Month mode draws one line chart point per day of the month.
        assertEquals(today.lengthOfMonth(), (view(R.id.line_chart) as LineChart).data!!.dataSet.entries.size)
        assertEquals(listOf("餐饮", "交通"), pieLabels(R.id.circle_chart))
        // The untagged 20.00 bill adds nothing to the tag chart or tag ranking.
        assertEquals(listOf("午饭", "通勤"), pieLabels(R.id.circle_chart_tag))
        assertEquals(listOf("餐饮", "交通"), rows(R.id.ry_type))
        assertEquals(listOf("午饭", "通勤"), rows(R.id.ry_type_tab))
    }

    /**
     * A tall screen so all five rows fit; idling a second lets layout finish, and childCount
     * counts rows actually laid out rather than adapter items.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w393dp-h852dp")
    fun allFiveTypeRowsAreLaidOut() {
        listOf("餐饮", "交通", "购物", "娱乐", "居住").forEachIndexed { i, name -> bill("${i + 1}.00", today, name) }
        open()
        waitUntil { rows(R.id.ry_type).size == 5 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(5, (view(R.id.ry_type) as RecyclerView).childCount)
    }

    @Test
    fun switchingToIncomeShowsTheOtherFigures() {
        bill("40.00", today, "餐饮")
        bill("100.00", today, "工资", type = 1)
        bill("8.00", today, "红包", type = 1, tag = "节日")
        open()
        // Income is 100 + 8 = 108.00. After switching, the labels turn to income and the count is
        // 2, while the balance stays 108 − 40 = 68.0.
        waitUntil { text(R.id.tv_amount_in) == "108.00" }
        click(R.id.ly_in)
        assertEquals("收入笔数", text(R.id.tv_number_type))
        assertEquals("日均收入", text(R.id.tv_day_type))
        assertEquals("2", text(R.id.tv_bumber))
        assertEquals("68.0", text(R.id.tv_balance))
        assertEquals("总收入", (view(R.id.circle_chart) as PieChart).centerText)
        assertEquals(listOf("工资", "红包"), rows(R.id.ry_type))
        // Only the tagged income appears in the tag ranking.
        assertEquals(listOf("节日"), rows(R.id.ry_type_tab))
        click(R.id.ly_out)
        assertEquals("1", text(R.id.tv_bumber))
        assertEquals(listOf("餐饮"), rows(R.id.ry_type))
    }

    @Test
    fun stepsWrapAcrossTheYearAndPickerChoosesTheMonth() {
        bill("5.00", LocalDate.of(today.year - 1, 12, 3), "餐饮")
        bill("7.00", LocalDate.of(today.year, 1, 9), "交通")
        val page = open()
        // The year/month picker: January of this year.
        click(R.id.tv_time)
        val picker = ShadowDialog.getLatestDialog()
        // Sets the month wheel directly; the year wheel keeps this year.
        picker.findViewById<NumberPicker>(R.id.month).value = 1
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { text(R.id.tv_amount_out) == "7.00" }
        assertEquals("${today.year}年1月", text(R.id.tv_time))
        // Stepping back from January wraps to December of the previous year, and stepping forward
        // wraps back again.
        click(R.id.iv_left)
        waitUntil { text(R.id.tv_amount_out) == "5.00" }
        assertEquals("${today.year - 1}年12月", text(R.id.tv_time))
        click(R.id.iv_right)
        waitUntil { text(R.id.tv_amount_out) == "7.00" }
        assertEquals("${today.year}年1月", text(R.id.tv_time))
    }

    @Test
    fun yearAndCustomModesAskForTheirPeriods() {
        val bills = listOf(LocalDate.of(today.year, 1, 1) to "5.00", LocalDate.of(today.year, 12, 31) to "6.00", today.minusDays(10) to "3.00")
        bills.forEach { (date, amount) -> bill(amount, date, "餐饮") }
        // Expected total: matching bills summed to two decimals, e.g. all three in this year give
        // 5 + 6 + 3 = "14.00"; filtering keeps this right when ten days ago falls in the previous
        // year.
        fun total(which: (LocalDate) -> Boolean) = "%.2f".format(bills.filter { which(it.first) }.sumOf { it.second.toDouble() })
        open()
        click(R.id.tv_year)
        // A point per month, drawn once the income reply is in too.
        waitUntil { (view(R.id.line_chart) as LineChart).data!!.dataSet.entries.size == 12 }
        assertEquals("${today.year}年", text(R.id.tv_time))
        assertEquals(total { it.year == today.year }, text(R.id.tv_amount_out))
        click(R.id.iv_left)
        waitUntil { text(R.id.tv_time) == "${today.year - 1}年" }
        click(R.id.tv_custom)
        // Custom mode hides the left step button and defaults to the 30 days before today, written
        // with spaces around the dash.
        assertEquals(View.GONE, view(R.id.iv_left).visibility)
        assertEquals("${today.minusDays(30)} - $today", text(R.id.tv_time))
        waitUntil { text(R.id.tv_amount_out) == total { !it.isBefore(today.minusDays(30)) && !it.isAfter(today) } }
        // The range picker shows the range in force; confirming reloads that range.
        click(R.id.tv_time)
        val range = ShadowDialog.getLatestDialog()
        assertEquals(today.minusDays(30).toString(), range.findViewById<TextView>(R.id.tv_start_time).text.toString())
        range.findViewById<View>(R.id.tv_confirm).performClick()
        // After confirming, the label is written without spaces around the dash.
        waitUntil { text(R.id.tv_time) == "${today.minusDays(30)}-$today" }
        assertFalse(range.isShowing)
        // A wheel moved and then abandoned does not replace the range shown on the next opening.
        click(R.id.tv_time)
        waitUntil { true }
        range.findViewById<View>(R.id.tv_start_time).performClick()
        // Scrolling the year wheel a third of its height moves it back one year, which the start
        // label shows at once.
        range.findViewById<NumberPicker>(R.id.year).run { scrollBy(0, height / 3) }
        assertEquals("${today.year - 1}", range.findViewById<TextView>(R.id.tv_start_time).text.substring(0, 4))
        // Dismissing without confirming discards that change: reopening and confirming keeps the
        // earlier range.
        range.dismiss()
        click(R.id.tv_time)
        range.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { true }
        assertEquals("${today.minusDays(30)}-$today", text(R.id.tv_time))
    }

    @Test
    fun chartPointHintShowsTheLargestBillsDate() {
        // Two bills on day 2 sum to 34.00, the amount the hint must show.
        val day = today.withDayOfMonth(2)
        bill("30.00", day, "餐饮")
        bill("4.00", day, "交通")
        val page = open()
        val chart = view(R.id.line_chart) as LineChart
        // Scans pixel columns for the first whose highlight has x 1, the point expected to be day
        // 2; first throws if no column maps there.
        val x = (0 until chart.width).first { chart.getHighlightByTouchPoint(it.toFloat(), 0f)!!.x == 1f }.toFloat()
        val t = SystemClock.uptimeMillis()
        // A tap: down, then up 50 ms later at the same point.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50f, 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 50f, 0))
        waitUntil { page.chartHintPopup?.isShowing == true }
        val hint = page.chartHintPopup!!.contentView
        assertEquals(day.toString(), hint.findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals("34.00", hint.findViewById<TextView>(R.id.tv_amount).text.toString())
        // The tap's hint hides by itself within two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(page.chartHintPopup!!.isShowing)
        // A long press keeps the hint up until the touch ends.
        val t2 = SystemClock.uptimeMillis()
        chart.dispatchTouchEvent(MotionEvent.obtain(t2, t2, MotionEvent.ACTION_DOWN, x, 50f, 0))
        // A press held a second shows a new hint with different content, which stays up three more
        // seconds until ACTION_UP hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { page.chartHintPopup?.isShowing == true && page.chartHintPopup!!.contentView != hint }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(page.chartHintPopup!!.isShowing)
        chart.dispatchTouchEvent(MotionEvent.obtain(t2, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 50f, 0))
        assertFalse(page.chartHintPopup!!.isShowing)
    }

    @Test
    fun refreshesOnBillChangeAndResetsWhenLoggedOut() {
        // Six expense bills of 1 to 6 sum to 21.00, but the ranking lists at most five.
        listOf("餐饮", "交通", "购物", "娱乐", "医疗", "教育").forEachIndexed { i, name -> bill("${i + 1}.00", today, name, tag = "t$i") }
        open()
        // At most five ranking rows.
        waitUntil { rows(R.id.ry_type).size == 5 }
        assertEquals("21.00", text(R.id.tv_amount_out))
        bill("9.00", today, "工资", type = 1)
        // A posted LoginEvent makes the tab reload, bringing in the income saved after it opened.
        EventBus.getDefault().post(LoginEvent(100))
        waitUntil { text(R.id.tv_amount_in) == "9.00" }
        logout(main)
        // Stepping after logout reloads while logged out, which must zero every figure and empty
        // the lists and chart.
        click(R.id.iv_left)
        waitUntil { true }
        listOf(R.id.tv_amount_out, R.id.tv_amount_in, R.id.tv_balance, R.id.tv_day_amout).forEach { assertEquals("0.00", text(it)) }
        assertEquals("0", text(R.id.tv_bumber))
        assertTrue(rows(R.id.ry_type).isEmpty() && rows(R.id.ry_type_tab).isEmpty())
        assertTrue((view(R.id.line_chart) as LineChart).data!!.dataSet.entries.isEmpty())
    }

    @Test
    fun aLoggedOutTabTapClosesItsLoadingDialog() {
        open()
        logout(main)
        // A period tap while logged out must not leave a LoadingDialog showing.
        click(R.id.tv_year)
        waitUntil { true }
        assertFalse(ShadowDialog.getShownDialogs().any { it is LoadingDialog && it.isShowing })
    }
}
