/*
 * Robolectric tests of the privacy passcode screen, the account settings screen with its secure
 * phone dialog and switches, and the feedback screen, each run against the server that ServerTest
 * provides. The reset hook clears LoginStore before every test. A test then signs in and, through
 * secured(), writes the secure phone and optional privacy password to the server with ApiClient
 * before any screen is built, so the screen reads that state when it starts. Views are driven by
 * clicks, and outcomes are checked on the latest toast, on screen text and on records read back
 * from the server.
 */
package com.obmetia.arewrw.vxareere.account

import android.content.ClipboardManager
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import app.account.dialog.ConfirmDialog
import app.account.dialog.SecurePhoneDialog
import app.api.config.ApiClient
import app.login.wxauth.LoginStore
import app.util.core.prefs.SpHelper
import com.app.client.main.MainActivity
import com.app.client.main.splash.SplashActivity
import com.bookkeeping.data.bean.SecureMobileRequest
import com.bookkeeping.data.bean.SetPasswordRequest
import com.obmetia.arewrw.vxareere.mxjdgetss.AccountSettingsActivity
import com.yl.account.nnjz.R
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import testing.ServerTest
import testing.signIn
import testing.setOnline

@RunWith(RobolectricTestRunner::class)
class SecurityTest : ServerTest() {

    /**
     * Account number every test signs in with; serverPassword and the secure-phone checks look up
     * the server's security record under it.
     */
    private val phone = "13912345678"
    /**
     * Number registered as the secure phone and kept apart from phone: SMS codes and the reset
     * message are looked up on the server under this number.
     */
    private val secureMobile = "13700000000"

    /**
     * Runs before each test, so nothing held in LoginStore by an earlier test reaches the next
     * one.
     */
    @Before
    fun reset() = LoginStore.clear()

    /** Signs in, sets the secure phone and, if given, the privacy password on the server. */
    private fun secured(password: String? = null) {
        signIn(phone)
        // runBlocking makes every request finish before secured() returns, so the screen opened
        // next already sees the secure phone and password.
        runBlocking {
            val api = ApiClient(1).createService()
            // The SMS is requested first because setSecureMobile is sent with
            // server.smsCode(secureMobile), which exists only after a send; the number travels as
            // a multipart/form-data body.
            api.sendAuthSms(secureMobile.toRequestBody("multipart/form-data".toMediaTypeOrNull()))
            api.setSecureMobile(SecureMobileRequest(secureMobile, server.smsCode(secureMobile)))
            // The same value fills both fields so the confirmation matches; with null no password
            // is set and the passcode screen opens in create mode.
            if (password != null) api.setPrivacyPassword(SetPasswordRequest(password, password))
        }
    }

    /**
     * The !! throws if the server has no security record for phone; a cancelled password reads
     * back empty, as the cancel test checks.
     */
    private fun serverPassword() = server.secure(phone)!!.privacyPassword

    private fun toast(): String? {
        // ShadowToast gives null if no toast has been shown yet.
        waitUntil { true }
        return ShadowToast.getTextOfLatestToast()
    }

    /** The passcode screen with these extras, once it has read the password from the server. */
    private fun passcode(vararg extras: Pair<String, Boolean>): PasscodeActivity {
        // Sentinel: the wait below ends only once the screen has replaced "-" under "pass" with
        // what it read, so a value left by an earlier step cannot end the wait early.
        SpHelper.put("pass", "-")
        val intent = Intent(RuntimeEnvironment.getApplication(), PasscodeActivity::class.java)
        // The tests pass "isChecked" for the cancel prompt, "isCode" for the unlock prompt and
        // "isHand" for fingerprint; with none the screen creates a password.
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        val screen = Robolectric.buildActivity(PasscodeActivity::class.java, intent).setup().get()
        waitUntil { SpHelper.getString("pass") != "-" }
        return screen
    }

    private fun PasscodeActivity.type(digits: String) {
        val keys = listOf(R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9)
        // keys is indexed by the digit's value, e.g. '7' - '0' = 7 selects R.id.tv_7, so a
        // non-digit character throws an index error.
        digits.forEach { findViewById<View>(keys[it - '0']).performClick() }
    }

    private fun PasscodeActivity.top() = findViewById<TextView>(R.id.tv_top).text.toString()

    private fun settings(): AccountSettingsActivity {
        val screen = Robolectric.buildActivity(AccountSettingsActivity::class.java).setup().get()
        // tv_phone shows a placeholder when no secure phone is set, so non-empty text is awaited
        // whether or not a phone exists.
        waitUntil { screen.findViewById<TextView>(R.id.tv_phone).text.isNotEmpty() }
        return screen
    }

    /**
     * Create mode: four digits move the prompt to the confirm step; a different second entry shows
     * the mismatch toast and drops back to the create prompt, so both entries must be typed again
     * before the screen finishes with 1234 on the server.
     */
    @Test
    fun setPasswordNeedsTheSameDigitsTwice() {
        secured()
        val screen = passcode()
        screen.type("1234")
        assertEquals("确认4位数字密码", screen.top())
        screen.type("5678")
        assertEquals("两次输入密码不一致，请重新输入", toast())
        assertEquals("创建4位数字密码", screen.top())
        screen.type("1234")
        screen.type("1234")
        waitUntil { screen.isFinishing }
        assertEquals("1234", serverPassword())
    }

    /**
     * Cancel mode: wrong digits and a failed request both toast and keep the screen open. After
     * the offline failure the four digits are still in the field, so one delete and a single "4"
     * complete 1234 again, after which the server password is empty.
     */
    @Test
    fun passwordIsCancelledOnlyWithTheRightDigits() {
        secured("1234")
        val screen = passcode("isChecked" to true)
        assertEquals("取消4位数字密码", screen.top())
        screen.type("0000")
        assertEquals("您输入的密码不正确，请重新输入", toast())
        assertFalse(screen.isFinishing)
        setOnline(false)
        screen.type("1234")
        assertEquals("网络连接失败", toast())
        assertFalse(screen.isFinishing)
        setOnline(true)
        screen.findViewById<View>(R.id.iv_delete).performClick()
        screen.type("4")
        waitUntil { screen.isFinishing }
        assertTrue(serverPassword().isEmpty())
    }

    @Test
    fun threeWrongTriesLockTheInput() {
        secured("1234")
        val screen = passcode("isChecked" to true)
        // Three wrong entries; the fourth, although correct, meets the too-many-failures toast.
        repeat(3) { screen.type("0000") }
        screen.type("1234")
        assertEquals("失败次数过多,请五分钟之后再试", toast())
        // Gives any request the refused entry might have sent time to reach the server before the
        // password is checked as unchanged.
        Thread.sleep(200)
        assertEquals("1234", serverPassword())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun appStartsBehindThePasscodeAndUnlocksWithPasswordOrFingerprint() {
        secured("1234")
        // A stored "pass" is what sends openMainActivity to the passcode screen, with isCode set,
        // instead of the main screen.
        SpHelper.put("pass", "1234")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.openMainActivity()
        val lock = shadowOf(splash).nextStartedActivity
        assertEquals(PasscodeActivity::class.java.name, lock.component!!.className)
        assertTrue(lock.getBooleanExtra("isCode", false))
        // The started intent is only inspected; unlocking is checked on a new screen with the same
        // isCode extra, built by passcode().
        val screen = passcode("isCode" to true)
        assertEquals("输入4位数字密码", screen.top())
        screen.type("1234")
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        val fingerprint = Shadow.extract<ShadowFingerprintManager>(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager::class.java))
        // Both detected hardware and one enrolled fingerprint are set; the settings test shows
        // each being required.
        fingerprint.setIsHardwareDetected(true)
        fingerprint.setDefaultFingerprints(1)
        val byHand = passcode("isCode" to true, "isHand" to true)
        val end = System.currentTimeMillis() + 3000
        // authenticationSucceeds throws until the screen has begun authenticating, so it is
        // retried every 50 ms; after 3 s check fails with the last exception's text.
        while (true) {
            try {
                fingerprint.authenticationSucceeds()
                break
            } catch (e: Exception) {
                check(System.currentTimeMillis() < end) { e.toString() }
                Thread.sleep(50)
            }
        }
        waitUntil { byHand.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(byHand).nextStartedActivity.component!!.className)
    }

    @Test
    fun forgotPasswordAsksTheServerForAReset() {
        secured("1234")
        val screen = passcode("isCode" to true)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_forget).visibility)
        screen.findViewById<View>(R.id.tv_forget).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.tv_yes).performClick()
        // The reset reply arrives asynchronously, so this waits for any toast before toast() reads
        // it.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("重置密码消息已发送至您的手机", toast())
        // The server's new password is read back and must appear inside the SMS sent to the secure
        // phone.
        assertEquals("您的隐私密码已重置为" + serverPassword() + "，请勿泄露。", server.lastText(secureMobile))
    }

    @Test
    fun securePhoneIsSetWithItsCodeAndABadPhoneIsRefused() {
        signIn(phone)
        val screen = settings()
        assertEquals("未设置", screen.findViewById<TextView>(R.id.tv_phone).text.toString())
        screen.findViewById<View>(R.id.cl_phone).performClick()
        // Takes the newest SecurePhoneDialog, since earlier dialogs stay in ShadowDialog's list.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<SecurePhoneDialog>().last()
        dialog.findViewById<EditText>(R.id.ed_phone).setText("12345678901")
        dialog.findViewById<View>(R.id.tv_send).performClick()
        // This number is rejected before any request: the toast shows and the server never holds a
        // code for it.
        assertEquals("请输入正确的手机号码", toast())
        assertNull(server.smsCode("12345678901"))
        dialog.findViewById<EditText>(R.id.ed_phone).setText(secureMobile)
        dialog.findViewById<View>(R.id.tv_send).performClick()
        waitUntil { server.smsCode(secureMobile) != null }
        // Confirming with the code field empty must leave the dialog open; the sleep gives any
        // request time to return before isShowing is checked.
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        Thread.sleep(200)
        waitUntil { true }
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.ed_code).setText(server.smsCode(secureMobile))
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // Only the right code updates the row, stores the number on the server and closes the
        // dialog.
        waitUntil { screen.findViewById<TextView>(R.id.tv_phone).text.toString() == secureMobile }
        assertEquals(secureMobile, server.secure(phone)!!.secureMobile)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun switchesRefuseWhatTheDeviceOrSettingsLack() {
        signIn(phone)
        val screen = settings()
        val privacy = screen.findViewById<Switch>(R.id.sw_privacy)
        val hand = screen.findViewById<Switch>(R.id.sw_hand)
        // Without a secure phone the privacy switch stays off and opens the secure phone dialog,
        // and a second tap still stays off.
        privacy.performClick()
        assertFalse(privacy.isChecked)
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<SecurePhoneDialog>().last().isShowing)
        privacy.performClick()
        assertFalse(privacy.isChecked)
        // The fingerprint switch checks in order: hardware present, a fingerprint enrolled,
        // privacy password on; each missing item has its own toast.
        hand.performClick()
        assertEquals("该设备暂不支持指纹功能", toast())
        val fingerprint = Shadow.extract<ShadowFingerprintManager>(screen.getSystemService(FingerprintManager::class.java))
        fingerprint.setIsHardwareDetected(true)
        hand.performClick()
        assertEquals("请先给此设备添加指纹", toast())
        fingerprint.setDefaultFingerprints(1)
        hand.performClick()
        assertEquals("请先开启隐私密码，以便指纹验证失败可用隐私密码验证", toast())
        // With only the password missing, a further tap still leaves the switch off and "isHand"
        // false in SpHelper.
        hand.performClick()
        assertFalse(hand.isChecked)
        assertFalse(SpHelper.getBoolean("isHand"))
    }

    @Test
    fun feedbackIsSentOrRefusedWhenEmpty() {
        // feedbackType 2 selects the title checked below and is sent back unchanged with the
        // feedback.
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java).putExtra("feedbackType", 2)).setup().get()
        assertEquals("投诉", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        screen.findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_kfcontact).performClick()
        assertEquals("123456789", screen.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        screen.findViewById<EditText>(R.id.et_phone).setText(phone)
        // Only a contact is filled, so the commit is refused with the empty-field toast.
        screen.findViewById<View>(R.id.tv_commit).performClick()
        assertEquals("反馈内容或者联系人不能为空", toast())
        // Surrounding spaces are trimmed before sending: the server stores the bare text with type
        // 2 and the contact phone.
        screen.findViewById<EditText>(R.id.et_idea).setText(" 记账分类太少 ")
        screen.findViewById<View>(R.id.tv_commit).performClick()
        waitUntil { screen.isFinishing }
        assertEquals("提交成功", toast())
        val sent = server.feedback().single()
        assertEquals("记账分类太少" to 2, sent.content to sent.feedbackType)
        assertEquals(phone, sent.contactInformation)
    }
}
