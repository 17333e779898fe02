/*
 * Drives the "我的" tab of MainActivity, and MineActivity where its rows are the same, against
 * ServerTest's local server. Login state is cleared before each test, and signIn puts a phone user
 * in place where one is needed. Dialogs are confirmed through WarmTipDialog's tv_sure, and toasts
 * are read after letting posted work settle. nextStartedActivity removes the intent it returns, so
 * each check sees only what the last tap started, and null means nothing was started.
 */
package com.obmetia.arewrw.vxareere.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.account.dialog.WarmTipDialog
import app.dialog.ConfirmCancelDialog
import app.login.wxauth.LoginStore
import app.util.core.prefs.SpHelper
import com.app.client.main.MainActivity
import com.daltavo.app.ui.account.MineActivity
import com.obmetia.arewrw.vxareere.login.LoginActivity
import com.obmetia.arewrw.vxareere.mxjdgetss.AccountSettingsActivity
import com.obmetia.arewrw.vxareere.web.WebViewActivity
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.yl.account.nnjz.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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
import testing.setOnline

@RunWith(RobolectricTestRunner::class)
class AccountPageTest : ServerTest() {

    /**
     * The same phone number is used to sign in, to check the header, and to find the account on
     * the server after it is cancelled.
     */
    private val phone = "13912345678"
    /**
     * Set by openTab; the tests read it only after calling openTab.
     */
    private lateinit var main: MainActivity

    /**
     * Clearing LoginStore first means no login carries over from an earlier test in the same
     * process.
     */
    @Before
    fun reset() = LoginStore.clear()

    /** Starts the app's main screen and opens its "我的" tab. */
    private fun openTab(): View {
        main = openMain("我的")
        // This is the root view of the fragment now in main_container; requireView throws if that
        // fragment has no view yet.
        return main.supportFragmentManager.findFragmentById(R.id.main_container)!!.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    private fun toast(): String? {
        // Lets posted work, such as a toast shown from a callback, run before the latest toast is
        // read.
        waitUntil { true }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * The latest dialog must be a WarmTipDialog; any other dialog fails the cast.
     */
    private fun confirmLatestDialog() {
        waitUntil { true }
        (ShadowDialog.getLatestDialog() as WarmTipDialog).findViewById<View>(R.id.tv_sure).performClick()
    }

    @Test
    fun headerFollowsTheLoginState() {
        val page = openTab()
        // Logged out, the header shows the login prompt and the exit-login row is hidden.
        assertEquals("登录账号", page.text(R.id.tv_name))
        assertEquals("点击头像登录", page.text(R.id.tv_login_tip))
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_exit_login).visibility)
        page.tap(R.id.iv_head)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        signIn(phone)
        // Posting LoginEvent(1) makes the page that is already open re-read the login state, as
        // the assertions right after it show.
        EventBus.getDefault().post(LoginEvent(1))
        assertEquals(phone, page.text(R.id.tv_name))
        // A freshly signed-in account has kept books for 0 days.
        assertEquals("万事开头难，坚持记账的第0天", page.text(R.id.tv_login_tip))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_logout_account).visibility)
    }

    @Test
    fun pushSwitchIsKept() {
        // Tapping the switch stores isPush as true.
        openTab().tap(R.id.iv_switch)
        assertTrue(SpHelper.getBoolean("isPush"))
        // A second openTab builds a new MainActivity, so the checked state there can only come
        // from what was stored.
        assertTrue(openTab().findViewById<CheckBox>(R.id.iv_switch).isChecked)
    }

    @Test
    fun passwordRowNeedsALogin() {
        val page = openTab()
        page.tap(R.id.cl_pass)
        // Logged out, the password row shows a toast and opens nothing.
        assertEquals("请先登录", toast())
        assertNull(shadowOf(main).nextStartedActivity)
        signIn(phone)
        page.tap(R.id.cl_pass)
        assertEquals(AccountSettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Once logged in, the feedback row opens FeedbackActivity, which this package holds.
        page.tap(R.id.cl_opinion)
        assertEquals(FeedbackActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun rowsOpenTheirWebPages() {
        // The agreement URLs are stored first, as the splash would have done, so each row can be
        // checked against a known value.
        SpHelper.put("user_agreement", server.url() + "protocol/2.html")
        SpHelper.put("privacy_agreement", server.url() + "protocol/1.html")
        SpHelper.put("sdk_list_agreement", server.url() + "protocol/7.html")
        SpHelper.put("detailed_list_agreement", server.url() + "protocol/8.html")
        val page = openTab()
        // Each entry maps a row id to the URL and title it should pass. The help row uses a fixed
        // URL instead of a stored one.
        val expected = listOf(
            R.id.cl_help to ("https://h5.host.example/agreement/app/help.html" to "帮助"),
            R.id.rl_xy to (server.url() + "protocol/2.html" to "用户协议"),
            R.id.cl_privacy to (server.url() + "protocol/1.html" to "隐私协议"),
            R.id.rl_sdk to (server.url() + "protocol/7.html" to "第三方SDK列表"),
            R.id.rl_detailed to (server.url() + "protocol/8.html" to "收集个人信息明示清单"))
        // MineActivity's rows open the same pages.
        val mine = openActivity(MineActivity::class.java)
        // The same rows are tapped on both screens, and each host's started intent is read
        // straight after its own tap.
        for ((host, screen) in listOf(main to page, mine to mine.window.decorView)) for ((row, page2) in expected) {
            screen.tap(row)
            val started = shadowOf(host).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, started.component!!.className)
            assertEquals(page2, started.getStringExtra("url") to started.getStringExtra("title"))
        }
    }

    @Test
    fun exitLoginLeavesTheAccountForANewTouristSession() {
        // signIn returns the server's user, whose token is compared once the logout is done.
        val user = signIn(phone)
        val page = openTab()
        page.tap(R.id.tv_exit_login)
        confirmLatestDialog()
        // The new token is written asynchronously, so the code waits until the stored token is no
        // longer the old one.
        waitUntil { SpHelper.getString("token") != user.token }
        // The old token is unknown to the server, and the new one belongs to a tourist user with
        // no phone number.
        assertNull(server.userByToken(user.token!!))
        assertEquals("", server.userByToken(SpHelper.getString("token"))!!.phoneNumber ?: "")
        assertEquals("", SpHelper.getString("phone"))
        assertEquals("登录账号", page.text(R.id.tv_name))
        // MainActivity is restarted through the application context, not through the tab's
        // activity.
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
    }

    @Test
    fun cancelAccountGoesThroughLogoffAndWritesTheAccountOff() {
        signIn(phone)
        // The row is tapped twice, showing the same dialog twice, before it is confirmed once.
        openTab().apply { tap(R.id.tv_logout_account); tap(R.id.tv_logout_account) }
        confirmLatestDialog()
        val logoffIntent = shadowOf(main).nextStartedActivity
        assertNull("one confirm of the reused dialog opens one logoff screen", shadowOf(main).nextStartedActivity)
        @Suppress("UNCHECKED_CAST")
        val logoff = Robolectric.buildActivity(Class.forName(logoffIntent.component!!.className) as Class<Activity>, logoffIntent).setup().get()
        logoff.findViewById<View>(R.id.tv_next).performClick()
        // Until the agreement box is ticked, "next" shows only a toast.
        assertEquals("请先阅读并同意注销协议", toast())
        logoff.findViewById<View>(R.id.ll_select_agree).performClick()
        logoff.findViewById<View>(R.id.tv_next).performClick()
        // The cancel screen is started for a result with request code 1000, which the logoff
        // screen waits for.
        val next = shadowOf(logoff).nextStartedActivityForResult
        assertEquals(1000, next.requestCode)
        val cancel = Robolectric.buildActivity(CancelAccountActivity::class.java, next.intent).setup().get()
        // Going offline makes the cancel request fail with a toast, and the screen stays open for
        // another try.
        setOnline(false)
        cancel.findViewById<View>(R.id.tv_sure).performClick()
        // Every attempt asks for confirmation again.
        confirmLatestDialog()
        assertEquals("网络连接失败", toast())
        assertFalse(cancel.isFinishing)
        setOnline(true)
        cancel.findViewById<View>(R.id.tv_sure).performClick()
        confirmLatestDialog()
        waitUntil { cancel.isFinishing }
        assertEquals("注销账户成功", toast())
        // On success the cancel screen returns result code 1000, removes the phone account on the
        // server, and clears the stored phone.
        assertEquals(1000, shadowOf(cancel).resultCode)
        assertNull(server.userByPhone(phone))
        assertEquals("", SpHelper.getString("phone"))
        // Handing that result back to the logoff screen makes it finish.
        shadowOf(logoff).receiveResult(next.intent, 1000, Intent())
        assertTrue(logoff.isFinishing)
    }

    @Test
    fun mineActivityLeadsToLogoffAndClosesOnTheResult() {
        signIn(phone)
        val mine = openActivity(MineActivity::class.java)
        assertEquals(phone, mine.findViewById<TextView>(R.id.tv_name).text.toString())
        mine.findViewById<View>(R.id.tv_logout_account).performClick()
        confirmLatestDialog()
        val started = shadowOf(mine).nextStartedActivityForResult
        assertEquals(1000, started.requestCode)
        // The logoff screen's class is not imported, so only the end of its name is checked.
        assertTrue(started.intent.component!!.className.endsWith("LogoffActivity"))
        shadowOf(mine).receiveResult(started.intent, 1000, Intent())
        assertTrue(mine.isFinishing)
    }

    @Test
    fun updateCheckComparesTheServersVersion() {
        val page = openTab()
        page.tap(R.id.cl_version)
        // The server's version starts out equal to the app's, so the check shows only the "up to
        // date" toast.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("您已是最新版本", toast())
        // Once the server reports 1.2.0 without a forced update, the same row opens the update
        // dialog with the new version and its notes.
        server.setLatestVersion("1.2.0", "修复已知问题", false)
        page.tap(R.id.cl_version)
        waitUntil { ShadowDialog.getLatestDialog() is ConfirmCancelDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 1.2.0", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("修复已知问题", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        // MineActivity's row runs the same check.
        openActivity(MineActivity::class.java).window.decorView.tap(R.id.cl_version)
        // MineActivity's check must open another ConfirmCancelDialog, so the latest dialog has to
        // be one other than the first.
        waitUntil { ShadowDialog.getLatestDialog().let { it != dialog && it is ConfirmCancelDialog } }
    }
}
