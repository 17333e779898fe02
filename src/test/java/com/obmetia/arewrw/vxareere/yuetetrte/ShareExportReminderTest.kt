/*
 * Drives the share, export and reminder screens under Robolectric against the test server that
 * ServerTest provides. Each test builds an activity with the extras that screen reads, clicks
 * views by id, and then checks what is left behind: toasts, PNG and CSV files under the
 * StorageUtils folders, the reminder list in ListStore, and started services, activities and
 * notifications. The helpers toast, find and layOut let a test read the newest toast and reach
 * RecyclerView rows, which exist only after a layout pass. Both notification tests go through
 * remindThisMinute, which creates the service from the intent that the list actually started.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import app.api.config.ApiClient
import app.login.wxauth.LoginStore
import com.bookkeeping.data.bean.BillBean
import com.bookkeeping.data.bean.UserInfo
import com.obmetia.arewrw.vxareere.yuetetrte.yenskkss.ExportBillActivity
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.uwtyetx.xnhdes.ioeuyes.Reminder
import com.welbevik.arewex.dfvsaere.TimeAlarmService
import com.yl.account.nnjz.R
import common.util.core.tools.ListStore
import common.utils.view.helper.StorageUtils
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.ServerTest
import testing.signIn
import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ShareExportReminderTest : ServerTest() {

    /**
     * This is a getter, so each access returns the application of the current Robolectric run
     * rather than one cached from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs after every test, so neither a signIn nor a user set directly on LoginStore carries
     * over into the next test.
     */
    @After
    fun signOut() = LoginStore.clear()

    private fun toast(): String? {
        // The condition is true at once, so waitUntil returns on its first check. The value read
        // afterwards is the newest toast shown so far in this test, or null if none has been
        // shown.
        waitUntil { true }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Searches this view and its descendants depth-first, children in index order, for the first
     * TextView whose text equals the argument exactly. The lazy sequence stops at the first hit,
     * and a tree with no match gives null.
     */
    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(text) }.firstOrNull()
        else -> null
    }

    /**
     * A RecyclerView that is not attached to a window binds its rows only during layout, so it is
     * measured and laid out at a fixed 1000 by 2000 before find can see any row. apply returns the
     * same list, so the call can be chained.
     */
    private fun RecyclerView.layOut() = apply { measure(0, 0); layout(0, 0, 1000, 2000) }

    @Test
    fun billCardIsSavedAsPngAndWeChatNeedsTheApp() {
        // Share mode 1 takes the date, name, type name and amount of one bill. The period card
        // test below uses mode 2 with totals instead.
        val share = Robolectric.buildActivity(ShareBillActivity::class.java, Intent().putExtra("share", 1)
            .putExtra("billDate", "2024-03-05").putExtra("billName", "餐饮").putExtra("billTypeName", "支出")
            .putExtra("billAmount", "30")).setup().get()
        // The card must render to a bitmap before any share button is tried.
        assertNotNull(share.getShareBitmap())
        // No WeChat app is installed under Robolectric, so both WeChat targets must give the same
        // install toast.
        for (id in listOf(R.id.ll_wechat, R.id.ll_pyq)) {
            share.findViewById<View>(id).performClick()
            assertEquals("请先安装微信", toast())
        }
        share.findViewById<View>(R.id.ll_save).performClick()
        assertEquals("保存成功", toast())
        // single() fails unless the save folder holds exactly one file, the image written by the
        // save click.
        val png = File(StorageUtils.getSaveDir(share), "一家记账本").listFiles()!!.single()
        assertTrue(png.name.endsWith(".png") && png.length() > 0)
        // A successful save also finishes the share screen.
        assertTrue(share.isFinishing)
    }

    @Test
    fun periodCardShowsBothAmountsBesideTheirBarsAndCancelCloses() {
        // The user is set directly on LoginStore rather than through signIn, and the @After method
        // clears it.
        LoginStore.userInfo = UserInfo(phoneNumber = "13800000003", nickname = "小明")
        val controller = Robolectric.buildActivity(ShareBillActivity::class.java, Intent().putExtra("share", 2)
            .putExtra("incomeAmount", "300.00").putExtra("expenditureAmount", "100.00").putExtra("balance", "200.00")
            .putExtra("agoBalance", "0.00").putExtra("time", "2024年3月"))
        // The card is drawn off-screen; its text views are kept as they are inflated.
        val texts = mutableMapOf<Int, TextView>()
        // The factory has to be in place before setup() inflates the layout, which is why the
        // controller is built first and set up only afterwards. Returning null for every other tag
        // leaves those views to the inflater's normal creation.
        android.view.LayoutInflater.from(controller.get()).factory2 = object : android.view.LayoutInflater.Factory2 {
            override fun onCreateView(parent: View?, name: String, context: android.content.Context, attrs: android.util.AttributeSet) =
                if (name == "TextView") TextView(context, attrs).also { texts[it.id] = it } else null
            override fun onCreateView(name: String, context: android.content.Context, attrs: android.util.AttributeSet) = onCreateView(null, name, context, attrs)
        }
        val share = controller.setup().get()
        // The card is off-screen and gets no other layout pass here, so the width checks below
        // come after the bitmap is produced.
        assertNotNull(share.getShareBitmap())
        for ((id, amount) in listOf(R.id.tv_income to "300.00", R.id.tv_expend to "100.00")) {
            assertEquals(amount, texts.getValue(id).text.toString())
            // A width above zero shows the amount was laid out with room beside its bar and not
            // squeezed to nothing.
            assertTrue(texts.getValue(id).width > 0)
        }
        share.findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(share.isFinishing)
    }

    /**
     * Saves a bill straight through the API service, without the edit screen, in book type 1.
     * runBlocking waits for the suspend call, so the bill exists on the server before the test
     * goes on.
     */
    private fun addBill(date: String, amount: String, type: Int, name: String, remarks: String? = null) = runBlocking {
        ApiClient(1).createService().saveAccountBooks(BillBean(billAmount = BigDecimal(amount), billDate = date, billName = name, billType = type, booksType = 1, remarks = remarks))
    }

    @Test
    fun exportWritesOneCsvRowPerBillOfTheRange() {
        // Signing in makes addBill and the export work against this account on the server.
        signIn("13800000003")
        // Gives the date `back` days before now as yyyy-MM-dd in the default time zone. For
        // example, back 1 run on 2024-03-10 gives 2024-03-09.
        val day = { back: Int -> SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() - back * 86_400_000L)) }
        addBill(day(1), "12.5", 2, "餐饮", "午饭")
        addBill(day(0), "100", 1, "工资")
        // Forty days back lies outside the default thirty-day range checked below, so this bill
        // must not appear in the CSV.
        addBill(day(40), "9", 2, "交通")
        val export = Robolectric.buildActivity(ExportBillActivity::class.java, Intent().putExtra("accountType", 1)).setup().get()
        // With no dates picked, the screen opens on the range from thirty days ago to today.
        assertEquals(day(30) to day(0), export.findViewById<TextView>(R.id.tv_start_time).text to export.findViewById<TextView>(R.id.tv_end_time).text)
        export.findViewById<View>(R.id.btn_confirm).performClick()
        // The file name carries both ends of the range, joined by the separator the export uses.
        val file = File(StorageUtils.getExportDir(export), "记账本/记账本账单${day(30)} 至 ${day(0)}.csv")
        // The export completes asynchronously, so the test waits for the toast naming the file's
        // absolute path before reading the file.
        waitUntil { ShadowToast.getTextOfLatestToast() == "账单已导出至${file.absolutePath}" }
        // One header and then one row per bill in the range, oldest first. Expenses are signed
        // minus and income plus, at two decimals: 12.5 becomes -12.50 and 100 becomes +100.00. A
        // bill with no remark ends in an empty last field, and the header also ends with a comma.
        assertEquals(listOf("日期,收支类型,类别,金额,备注,", "${day(1)},支出,餐饮,-12.50,午饭", "${day(0)},收入,工资,+100.00,"), file.readLines())
    }

    @Test
    fun reversedOrOverlongRangeIsRefused() {
        val export = Robolectric.buildActivity(ExportBillActivity::class.java, Intent()).setup().get()
        // Opens the start or end dialog by tapping its container, sets the DatePicker (whose month
        // is zero-based, hence m - 1) and commits.
        fun pick(field: Int, y: Int, m: Int, d: Int) {
            export.findViewById<View>(if (field == R.id.tv_start_time) R.id.cl_start else R.id.cl_end).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<DatePicker>(R.id.dp_date).updateDate(y, m - 1, d)
            dialog.findViewById<View>(R.id.tv_commit).performClick()
        }
        // The end is set first, to 2024-01-10, so that the February 1 start picked next lies after
        // it.
        pick(R.id.tv_end_time, 2024, 1, 10)
        pick(R.id.tv_start_time, 2024, 2, 1)
        // The dialog accepts a reversed pair. The refusal comes only when confirm is pressed.
        assertEquals("2024-02-01", export.findViewById<TextView>(R.id.tv_start_time).text)
        export.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("结束时间必须大于等于开始时间", toast())
        // A start of 2022-12-01 against the 2024-01-10 end spans more than 366 days, so the start
        // is no longer after the end and the second refusal is for length.
        pick(R.id.tv_start_time, 2022, 12, 1)
        export.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("目标范围不能超出366天", toast())
    }

    @Test
    fun anUnmovedDatePickerKeepsTheDateItOpenedOn() {
        val export = Robolectric.buildActivity(ExportBillActivity::class.java, Intent()).setup().get()
        val start = export.findViewById<TextView>(R.id.tv_start_time).text.toString()
        export.findViewById<View>(R.id.cl_start).performClick()
        // The picker is committed untouched, and it must write back the date it opened on rather
        // than some default.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_commit).performClick()
        assertEquals(start, export.findViewById<TextView>(R.id.tv_start_time).text.toString())
    }

    @Test
    fun remindersAreAddedOnceKeptAndDeleted() {
        // This is a var because the list is rebuilt below from storage, to show that reminders
        // outlive the activity.
        var list = Robolectric.buildActivity(ReminderListActivity::class.java).setup().get()
        // The empty-state text is shown while no reminder is stored.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.tv_text).visibility)
        fun add(h: Int, m: Int) {
            list.findViewById<View>(R.id.tv_add).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            // The reminder dialog reuses the dp_date id, here for a TimePicker.
            dialog.findViewById<TimePicker>(R.id.dp_date).run { hour = h; minute = m }
            dialog.findViewById<View>(R.id.tv_commit).performClick()
        }
        add(8, 5)
        // Reminders are kept under the timeList key with a zero-padded HH:mm time, so 8 and 5
        // become 08:05.
        assertEquals(listOf("08:05"), ListStore.getDataList<Reminder>("timeList").map { it.time })
        // Adding a reminder starts TimeAlarmService.
        assertEquals(TimeAlarmService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        add(8, 5)
        // A second reminder at an existing time is refused with a toast.
        assertEquals("已添加该时间的提醒", toast())

        // A fresh activity must show what was stored, and the empty-state text must go.
        list = Robolectric.buildActivity(ReminderListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_month_bill).layOut()
        assertEquals(View.GONE, list.findViewById<View>(R.id.tv_text).visibility)
        assertNotNull(rows.find("08:05"))
        // The click listener sits on the text's parent, so the click goes there. It opens the
        // notification guide screen.
        rows.find("收不到提醒？点此开启通知权限")!!.let { (it.parent as View).performClick() }
        assertEquals(NotifyGuideActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        (rows.find("删除")!!.parent as View).performClick()
        // Deleting the only row empties the stored list and brings back the empty-state text.
        assertTrue(ListStore.getDataList<Reminder>("timeList").isEmpty())
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.tv_text).visibility)
    }

    /** Adds a reminder for this minute on the reminder list and starts the service the list asks for. */
    private fun remindThisMinute(): org.robolectric.android.controller.ServiceController<TimeAlarmService> {
        val list = Robolectric.buildActivity(ReminderListActivity::class.java).setup().get()
        // The service's first check runs about a second after start: begin well inside a minute.
        while (Date().seconds >= 50) Thread.sleep(200)
        // The time is read once, so the hour and minute come from the same instant.
        val now = Date()
        list.findViewById<View>(R.id.tv_add).performClick()
        ShadowDialog.getLatestDialog().run {
            findViewById<TimePicker>(R.id.dp_date).run { hour = now.hours; minute = now.minutes }
            findViewById<View>(R.id.tv_commit).performClick()
        }
        // The service is built from the intent the list started and is only created. The caller
        // holds the controller and has to destroy it.
        return Robolectric.buildService(TimeAlarmService::class.java, shadowOf(app).nextStartedService).create()
    }

    @Test
    fun aReminderForThisMinutePostsTheNotificationAndTag30ReloadsTheList() {
        val controller = remindThisMinute()
        val service = controller.get()
        val notifications = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        // Polls for up to three seconds, which leaves room for the service's first check about a
        // second after start.
        val end = System.currentTimeMillis() + 3000
        while (notifications.size() == 0 && System.currentTimeMillis() < end) Thread.sleep(50)
        // One reminder matches this minute, so exactly one notification is expected.
        assertEquals(1, notifications.size())
        assertEquals("记账提醒", shadowOf(notifications.allNotifications.single()).contentTitle)
        // The stored list is replaced and LoginEvent(30) is posted, and the running service must
        // then reload its list from ListStore.
        ListStore.setDataList("timeList", listOf(Reminder("00:00")))
        EventBus.getDefault().post(LoginEvent(30))
        assertEquals(listOf("00:00"), service.getTimeList().map { it.time })
        // Destroying the service stops it from checking on into later tests.
        controller.destroy()
    }

    @Test
    fun aDestroyedReminderServiceChecksNoMore() {
        // The service is destroyed at once, before its first check about a second after start.
        remindThisMinute().destroy()
        // Sleeps past the time the first check would have fired. An empty notification list then
        // shows that destroy stopped the checks.
        Thread.sleep(2000)
        assertEquals(0, shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).size())
    }
}
