package com.obmetia.arewrw.vxareere.yuetetrte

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
import okhttp3.RequestBody.Companion.toRequestBody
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
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HomeBillTest : testing.ServerTest() {

    private val phone = "13812345678"
    private val month = SimpleDateFormat("yyyy-MM").format(Date())
    private val nextMonth = Calendar.getInstance().run { add(Calendar.MONTH, 1); SimpleDateFormat("yyyy-MM").format(time) }
    private lateinit var main: MainActivity

    private fun api() = ApiClient(1).service()

    /** Logs in through the server and stores the session as the app does. */
    private fun login() = runBlocking {
        api().sendAuthSms(phone.toRequestBody())
        val user = api().phoneLogin(mapOf("phoneNumber" to phone, "code" to server.smsCode(phone))).data
        SpHelper.put("token", user.token)
        SpHelper.put("phone", phone)
    }

    private fun addBill(date: String, amount: String, type: Int = 2, book: Int = 1) = runBlocking {
        api().saveAccountBooks(BillBean(billAmount = BigDecimal(amount), billDate = date, billName = "餐饮", billType = type, booksType = book)).data
    }

    private fun open(): MainActivity {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main
    }

    private fun <T : View> v(id: Int): T = main.findViewById(id)

    private fun list(): RecyclerView = v(R.id.rv_month_bill)

    /** The texts of the list's rows, one string per row. */
    private fun rows(): List<String> {
        val rv = list()
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).map { i -> texts(rv.getChildAt(i)).joinToString(" ") }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString()) else listOf()
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    private fun label() = v<TextView>(R.id.tv_home_date).text.toString()

    private fun book() = v<TextView>(R.id.tv_account_type).text.toString()

    private fun localMonth(vararg days: DailyBillDetail, book: Int = 1) {
        DataCacheHolder.saveDailyBills(mutableListOf(DailyBillRecord(month, book, HomeBillBean(
            days.sumOf { BigDecimal(it.incomeAmount) }.toString(), days.sumOf { BigDecimal(it.expenditureAmount) }.toString(), days.toMutableList()))))
    }

    private fun day(id: Long, vararg bills: UserAccountBook) = DailyBillDetail(id, "$id 日", "周一",
        bills.filter { it.billTypeName == "收入" }.sumOf { BigDecimal(it.billAmount) }.toString(),
        bills.filter { it.billTypeName == "支出" }.sumOf { BigDecimal(it.billAmount) }.toString(), bills.toMutableList())

    private fun bill(id: Long, day: Long, amount: String, typeName: String = "支出") =
        UserAccountBook(id, day, amount, "$month-0$day", "餐饮", if (typeName == "收入") 1 else 2, typeName)

    @Test
    fun loggedInShowsTheMonthOfTheShownBookByDay() {
        login()
        addBill("$month-01", "12.50")
        addBill("$month-01", "100", type = 1)
        addBill("$month-02", "3")
        addBill("$month-02", "7", book = 2)
        open()
        waitUntil { rows().size == 5 }
        assertEquals(month, label())
        assertTrue(rows().joinToString(), rows().any { it.contains("收入：100.00") && it.contains("支出：12.50") })
        assertTrue(rows().joinToString(), rows().count { it.contains("-12.50") } == 1)
        assertEquals(View.GONE, v<View>(R.id.ll_no_login_hint).visibility)
    }

    @Test
    fun loggedOutShowsTheLocalMonthAndTheHintOpensLogin() {
        localMonth(day(1, bill(11, 1, "5")), day(2, bill(21, 2, "8", "收入")))
        open()
        waitUntil { rows().size == 4 && SpHelper.getString("token").isNotEmpty() }
        assertEquals(View.VISIBLE, v<View>(R.id.ll_no_login_hint).visibility)
        v<View>(R.id.ll_no_login_hint).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    private fun idle(seconds: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds))

    private fun swipe(view: View, fromX: Float, toX: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 10f, 0))
    }

    @Test
    fun swipingTheCalendarAndPullingTheListMoveTheMonth() {
        login()
        addBill("$nextMonth-03", "9")
        open()
        waitUntil { v<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
        val calendar = v<CalendarView>(R.id.calendarView)
        calendar.layout(0, 0, 1080, 600)
        swipe(calendar, 900f, 100f)
        waitUntil { rows().size == 2 }
        assertEquals(nextMonth.replace("-", "."), label())
        v<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        idle(2)
        waitUntil { label() == month.replace("-", ".") && v<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
        v<SmartRefreshLayout>(R.id.refresh).autoLoadMore()
        idle(2)
        waitUntil { label() == nextMonth.replace("-", ".") && rows().size == 2 }
    }

    @Test
    fun theMonthPickerLoadsThePickedMonth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        login()
        addBill("$nextMonth-03", "9")
        open()
        waitUntil { v<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE }
        v<View>(R.id.tv_home_date).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<View>(R.id.iv_right).performClick()
        val days = picker.findViewById<CalendarView>(R.id.calendarView)
        (0 until days.childCount).map { days.getChildAt(it) as TextView }.first { it.text == "3" }.performClick()
        waitUntil { rows().size == 2 }
        assertEquals(nextMonth.replace("-", "."), label())
        assertFalse(picker.isShowing)
    }
}
