/*
 * Robolectric tests of phone-and-SMS login, the agreement links, WeChat sign-in through its
 * callback activity, the checkLogin gate and the checkPermission flow, run against the server from
 * ServerTest. An Events collector is registered on the default EventBus before each test and
 * unregistered after, recording the tag of every LoginEvent so a test can check that a login was
 * announced once with the fromTag or loginFromTag it started with. Results are read from the
 * "token" and "phone" values in SpHelper and by resolving the stored token on the server.
 */
package com.obmetia.arewrw.vxareere.login

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.account.dialog.PermissionGuideDialog
import app.account.dialog.PermissionTipDialog
import app.login.wxauth.checkLogin
import app.login.wxauth.checkPermission
import app.util.core.prefs.SpHelper
import com.app.main.ui.login.PhoneLoginActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.channel.a.a as WxChecksum
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.obmetia.arewrw.vxareere.web.WebViewActivity
import com.yl.account.nnjz.R
import com.yl.account.nnjz.wxapi.WXEntryActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.ServerTest

@RunWith(RobolectricTestRunner::class)
class LoginTest : ServerTest() {

    /**
     * Records each LoginEvent tag in arrival order; the copy-on-write list lets a post from
     * another thread append while the test reads.
     */
    class Events {
        val tags: MutableList<Int> = java.util.concurrent.CopyOnWriteArrayList()

        @Subscribe
        fun on(event: LoginEvent) {
            tags += event.tag
        }
    }

    /**
     * JUnit builds a new test object per test, so tags start empty each time.
     */
    private val events = Events()
    private val phone = "13812345678"

    @Before
    fun listen() = EventBus.getDefault().register(events)

    /**
     * Unregistering stops the default EventBus from holding and notifying this collector during
     * later tests.
     */
    @After
    fun stopListening() = EventBus.getDefault().unregister(events)

    /**
     * fromTag 7 is the tag the successful login must post in its LoginEvent.
     */
    private fun openLogin(): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("fromTag", 7)).setup().get()

    /** The login screen after the agreement is ticked and a code was sent to [phone]. */
    private fun openLoginAndSendCode(): LoginActivity {
        val login = openLogin()
        // Ticked first because login is refused while the agreement is unticked.
        login.click(R.id.iv_select_agree)
        login.type(R.id.et_phone, phone)
        login.click(R.id.tv_get_sms)
        // Returns only once the server holds a code for phone.
        waitUntil { server.smsCode(phone) != null }
        return login
    }

    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun LoginActivity.click(id: Int) = findViewById<android.view.View>(id).performClick()

    private fun toast(): String? {
        waitUntil { true }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun phoneAndCodeLogIn() {
        val login = openLoginAndSendCode()
        // After a send the button text becomes a countdown beginning with "重新获取（".
        assertTrue(login.findViewById<TextView>(R.id.tv_get_sms).text.startsWith("重新获取（"))
        login.type(R.id.et_sms, server.smsCode(phone))
        login.click(R.id.tv_btn)
        waitUntil { login.isFinishing }
        // The stored token must resolve on the server to the user with this phone, and exactly one
        // LoginEvent, tagged 7, is posted.
        val token = SpHelper.getString("token")
        assertEquals(phone, server.userByToken(token)!!.phoneNumber)
        assertEquals(phone, SpHelper.getString("phone"))
        assertEquals(listOf(7), events.tags)
    }

    @Test
    fun wrongCodeLeavesUserLoggedOut() {
        val login = openLoginAndSendCode()
        // Picks a code that differs from the real one: "1111" if the server issued "0000",
        // otherwise "0000".
        login.type(R.id.et_sms, if (server.smsCode(phone) == "0000") "1111" else "0000")
        login.click(R.id.tv_btn)
        // Gives the rejected request time to return before checking that the screen stays, no
        // phone is stored and no event is posted.
        Thread.sleep(300)
        waitUntil { true }
        assertFalse(login.isFinishing)
        assertEquals("", SpHelper.getString("phone"))
        assertTrue(events.tags.isEmpty())
    }

    @Test
    fun invalidPhoneAndUntickedAgreementAreRefused() {
        val login = openLogin()
        login.type(R.id.et_phone, "12345678901")
        login.type(R.id.et_sms, "1234")
        login.click(R.id.tv_btn)
        // The agreement check comes before the phone check.
        assertEquals("登录需要同意用户协议", toast())
        login.click(R.id.iv_select_agree)
        login.click(R.id.tv_btn)
        assertEquals("请输入正确的手机号码", toast())
        login.click(R.id.tv_get_sms)
        // The code button refuses the same number, and after a short wait the server still has no
        // code for it.
        assertEquals("请输入正确的手机号码", toast())
        Thread.sleep(200)
        assertNull(server.smsCode("12345678901"))
    }

    @Test
    fun agreementLinksOpenTheStoredPages() {
        // The links open whatever URLs are stored under these SpHelper keys.
        SpHelper.put("user_agreement", server.url() + "protocol/2.html")
        SpHelper.put("privacy_agreement", server.url() + "protocol/1.html")
        val login = openLogin()
        val text = login.findViewById<TextView>(R.id.tv_agreement)
        // Span 0 is the user agreement and span 1 the privacy agreement.
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        links[0].onClick(text)
        // Built from the exact intent the first link started, so its title and loaded URL come
        // from that intent's extras.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        assertEquals("用户协议", page.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(server.url() + "protocol/2.html", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        links[1].onClick(text)
        assertEquals(server.url() + "protocol/1.html", shadowOf(login).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun weChatLoginNeedsTheWeChatApp() {
        val login = openLogin()
        login.click(R.id.iv_select_agree)
        login.click(R.id.iv_login_weixin)
        // No WeChat app is installed under Robolectric, so login stops with the install toast.
        waitUntil { true }
        assertEquals("请安装微信客户端", toast())
    }

    /** The intent WeChat sends back to the app's callback activity after a sign-in. */
    private fun weChatAnswer(code: String): Intent {
        val bundle = Bundle()
        // errCode 0 with state "wx_login_clear" makes a successful response; toBundle writes it as
        // the extras the callback activity parses.
        SendAuth.Resp().apply { this.code = code; errCode = 0; state = "wx_login_clear" }.toBundle(bundle)
        // The checksum extra is WxChecksum.a called with the same version number and package as
        // the extras beside it, so those three values must change together.
        return Intent().putExtras(bundle)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_sdkVersion", 0x27000D00)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", WxChecksum.a(null, 0x27000D00, "com.tencent.mm"))
    }

    @Test
    fun weChatAnswerWithoutTokenBindsAPhoneThenLaterAnswersLogStraightIn() {
        // Set before the answer arrives; the LoginEvent the WeChat login posts carries this tag.
        app.login.wxauth.loginFromTag = 9
        // server.wxCode issues a code for the account "wx-user"; with no phone bound yet the
        // answer leads to PhoneLoginActivity.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, weChatAnswer(server.wxCode("wx-user"))).setup().get()
        waitUntil { shadowOf(entry).peekNextStartedActivity() != null }
        val bind = shadowOf(entry).nextStartedActivity
        assertEquals(PhoneLoginActivity::class.java.name, bind.component!!.className)
        val phoneScreen = Robolectric.buildActivity(PhoneLoginActivity::class.java, bind).setup().get()
        phoneScreen.findViewById<EditText>(R.id.et_phone).setText(phone)
        phoneScreen.findViewById<TextView>(R.id.tv_btn_get_sms).performClick()
        // The code screen is built from the intent the get-SMS tap started.
        val verify = Robolectric.buildActivity(SmsVerifyActivity::class.java, shadowOf(phoneScreen).nextStartedActivity).setup().get()
        waitUntil { server.smsCode(phone) != null }
        // No button is pressed: entering the code is enough for the verify screen to log in and
        // finish.
        verify.findViewById<EditText>(R.id.et_sms).setText(server.smsCode(phone))
        waitUntil { verify.isFinishing }
        assertEquals(phone, SpHelper.getString("phone"))
        assertEquals(phone, server.userByToken(SpHelper.getString("token"))!!.phoneNumber)
        assertEquals(listOf(9), events.tags)

        // Clearing the local login makes the second answer log in afresh; the account is now
        // bound, so it logs straight in with tag 9 and finishes the callback screen.
        SpHelper.put("token", "")
        SpHelper.put("phone", "")
        val again = Robolectric.buildActivity(WXEntryActivity::class.java, weChatAnswer(server.wxCode("wx-user"))).setup().get()
        waitUntil { events.tags.size >= 2 }
        assertEquals(9, events.tags[1])
        assertEquals(phone, SpHelper.getString("phone"))
        assertEquals(phone, server.userByToken(SpHelper.getString("token"))!!.phoneNumber)
        assertTrue(again.isFinishing)
    }

    @Test
    fun loginGateOpensLoginWhenLoggedOut() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var ran = false
        // Logged out: returns false and starts LoginActivity for a result with request code 888.
        assertFalse(activity.checkLogin(3) { ran = true })
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, started.intent.component!!.className)
        assertEquals(888, started.requestCode)
        // A stored phone alone counts as logged in: the gate returns true and runs the block.
        SpHelper.put("phone", phone)
        assertTrue(activity.checkLogin(3) { ran = true })
        assertTrue(ran)
    }

    @Test
    fun permissionFlowAsksThenRunsOrExplainsTheRefusal() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var granted = 0
        val camera = arrayOf(Manifest.permission.CAMERA)
        // Round 0 denies and round 1 grants, so the block runs once and the refusal leaves a
        // PermissionTipDialog.
        repeat(2) { round ->
            activity.checkPermission(camera, 1) { granted++ }
            // Each request first shows the guide dialog; its setting button starts the
            // RxPermissions request.
            val guide = ShadowDialog.getLatestDialog() as PermissionGuideDialog
            guide.findViewById<TextView>(R.id.bt_setting).performClick()
            // RxPermissions keeps a fragment under its TAG; delivering a result with its
            // REQUEST_CODE plays the system's answer.
            val fragment = activity.supportFragmentManager.findFragmentByTag(RxPermissions.TAG)!!
            // Covers the deprecated Fragment result callback.
            @Suppress("DEPRECATION")
            fragment.onRequestPermissionsResult(RxPermissions.REQUEST_CODE, camera,
                intArrayOf(if (round == 0) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED))
            waitUntil { true }
        }
        assertEquals(1, granted)
        assertNotNull(ShadowDialog.getShownDialogs().firstOrNull { it is PermissionTipDialog })
    }
}
