/*
 * Each test builds a fresh SplashActivity against the local server that ServerTest provides and
 * moves time forward on the main looper. The gate is the AlertDialog shown on a first start.
 * Agreeing stores consent and fetches keys and a tourist token. The jump to MainActivity comes
 * about four seconds later. Agreement URLs are written under four SpHelper keys, whether they come
 * from the server or from the channel's fixed set.
 */
package com.app.client.main.splash

import android.content.DialogInterface
import android.os.Looper
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import app.local.core.storage.AgreementStorage
import app.util.core.prefs.SpHelper
import com.app.client.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ServerTest
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : ServerTest() {

    /**
     * Kept in the order of the server's types 1, 2, 7 and 8, so the path comparison further down
     * lines up key by key.
     */
    private val agreementKeys = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement")

    /**
     * Returns null when no dialog has been shown. A dialog that is not an AlertDialog would fail
     * the cast.
     */
    private fun gate() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun agreeingStoresConsentAndKeysThenOpensMainAfterFourSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val gate = gate()!!
        assertTrue(gate.isShowing)
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Zero seconds runs the tasks already posted without moving the clock forward.
        idle(0)
        assertTrue(AgreementStorage.getAgreementStatus())
        assertTrue(SpHelper.getString("ak").isNotEmpty() && SpHelper.getString("sk").isNotEmpty())
        // The token arrives over the network on another thread, so the code polls for it instead
        // of idling.
        waitUntil { SpHelper.getString("token").isNotEmpty() }
        // The tourist account created on agreement has no phone number; ?: "" treats a null number
        // as empty.
        assertEquals("", server.userByToken(SpHelper.getString("token"))!!.phoneNumber ?: "")
        // The timing is bracketed: nothing has started after 3 seconds, and MainActivity has
        // started by 4.
        idle(3)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(1)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The splash passes type 1 to MainActivity; 0 is only the default used when the extra is
        // missing.
        assertEquals(1, next.getIntExtra("type", 0))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun disagreeingFinishesWithoutSdkOrMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        gate()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(0)
        assertTrue(splash.isFinishing)
        assertFalse(AgreementStorage.getAgreementStatus())
        // Refusing the gate never fetches keys, so "ak" stays empty.
        assertEquals("", SpHelper.getString("ak"))
        idle(5)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun laterStartSkipsGateAndLeavingEarlyCancelsTheJump() {
        // Stored consent makes the next start skip the gate entirely.
        AgreementStorage.saveAgreementStatus(true)
        val later = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(gate())
        idle(4)
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Destroying the second splash within the 4 seconds must cancel its pending jump, so
        // nothing starts after 5 seconds.
        controller.pause().stop().destroy()
        idle(5)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun backKeyIsSwallowed() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // A return of true means the back key was consumed, and the splash does not finish.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(splash.isFinishing)
    }

    @Test
    fun baiduChannelStoresTheFourFixedUrls() {
        val context = RuntimeEnvironment.getApplication()
        // The CHANNEL meta-data is changed in Robolectric's package info, so the channel read at
        // startup picks the fixed agreement URLs instead of the server's.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .applicationInfo!!.metaData.putString("CHANNEL", "baidu-store")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The code polls because the fixed URLs are written asynchronously; all four keys must
        // carry the fixed prefix.
        waitUntil { agreementKeys.all { SpHelper.getString(it).startsWith("https://h5.vendorco.example/protocol-config/nnjz/") } }
    }

    @Test
    fun agreementFetchStoresTypes1278AndIgnoresOthers() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitUntil { SpHelper.getString("detailed_list_agreement").isNotEmpty() }
        // The server's base URL is stripped so only the page paths are compared.
        val pages = agreementKeys.map { SpHelper.getString(it).removePrefix(server.url()) }
        assertEquals(listOf("protocol/1.html", "protocol/2.html", "protocol/7.html", "protocol/8.html"), pages)
    }

    @Test
    fun failedAgreementFetchKeepsStoredUrls() {
        // These values are set beforehand; a failed fetch must leave them untouched.
        agreementKeys.forEach { SpHelper.put(it, "https://kept.example/$it") }
        val url = server.url()
        // With the server stopped, the agreement request fails.
        server.stop()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Waits for the fetch: OkHttp's thread is running, or named after the call until it has posted the failure.
        waitUntil { Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp $url") || it.name == "OkHttp Dispatcher" && it.state == Thread.State.RUNNABLE } }
        // The condition is already true, so this call is made only for whatever waitUntil does
        // before it checks, as toast() in AccountPageTest also relies on.
        waitUntil { true }
        agreementKeys.forEach { assertEquals("https://kept.example/$it", SpHelper.getString(it)) }
    }
}
