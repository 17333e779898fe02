/*
 * Gives Robolectric tests a running AppServer whose URL goes into "app.server.url", activities
 * torn down after each test, and waitUntil to drive the main looper while network answers arrive
 * on other threads. The @After undoes what a test may have set, and the top-level helpers tap a
 * main tab, sign a phone in through ApiClient, switch the network and answer the all-files storage
 * guide.
 */
package testing

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import app.api.config.ApiClient
import app.login.wxauth.LoginStore
import app.util.core.prefs.SpHelper
import com.app.client.main.MainActivity
import appserver.AppServer
import com.bookkeeping.data.bean.UserInfo
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/**
 * Base of the tests that run the app against the server stand-in (stubs/server).
 */
abstract class ServerTest {

    lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer.start()
        System.setProperty("app.server.url", server.url())
    }

    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<out android.app.Activity>>()

    /** Starts [type]; it is closed after the test, so what it put on EventBus leaves before the next one. */
    fun <T : android.app.Activity> openActivity(type: Class<T>): T = Robolectric.buildActivity(type).setup().also { opened += it }.get()

    /** Starts the main screen and, with [tab], taps that tab by its title. */
    fun openMain(tab: String? = null): MainActivity = openActivity(MainActivity::class.java).also { if (tab != null) it.tab(tab) }

    @After
    fun stopServer() {
        // Activities are paused, stopped and destroyed in the order they opened, and only then
        // does the server stop.
        opened.forEach { it.pause().stop().destroy() }
        server.stop()
        listOf("app.server.url", "app.visual.url", "app.translate.url").forEach { System.clearProperty(it) }
        // Sign-in state is static and outlives a test, so it goes back to signed out and
        // loginFromTag back to 1.
        app.login.wxauth.LoginStore.clear()
        app.login.wxauth.loginFromTag = 1
    }

    /** Runs the main looper until [done] holds (network calls answer on other threads). */
    fun waitUntil(done: () -> Boolean) {
        // A fixed five-second deadline; check throws IllegalStateException "timed out" once it
        // passes with done still false.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // done is read after each idle, so waitUntil { true } idles the looper once and
            // returns.
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}

/** Taps the main screen's tab with this title. */
fun MainActivity.tab(title: String) = findViewById<android.widget.LinearLayout>(com.yl.account.nnjz.R.id.main_tabs).let { bar ->
    (0 until bar.childCount).map { bar.getChildAt(it) as android.widget.TextView }.first { it.text == title }.performClick()
}

/** Signs [phone] in on the server as the login screen would and keeps the session. */
fun ServerTest.signIn(phone: String = "13800000001"): UserInfo = runBlocking {
    val api = ApiClient(1).createService()
    api.sendAuthSms(phone.toRequestBody("multipart/form-data".toMediaTypeOrNull()))
    // The code comes from the server's record for this phone, not from a real SMS.
    val user = api.phoneLogin(mapOf("phoneNumber" to phone, "code" to server.smsCode(phone))).data
    // Token and phone go to SpHelper and the user to LoginStore, where the app keeps its session.
    SpHelper.put("token", user.token)
    SpHelper.put("phone", phone)
    LoginStore.userInfo = user
    user
}

/** Takes the device's network away or gives it back. */
fun setOnline(online: Boolean) = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
    .setActiveNetworkInfo(if (online) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)

/** Answers the storage guide on [activity]: its button opens the all-files settings page, where access is granted. */
fun ServerTest.grantAllFilesAccessInSettings(activity: android.app.Activity) {
    // Idles the looper so the guide dialog from the tap is showing; any other latest dialog fails
    // the cast below.
    waitUntil { true }
    (org.robolectric.shadows.ShadowDialog.getLatestDialog() as app.account.dialog.PermissionGuideDialog)
        .findViewById<android.view.View>(com.yl.account.nnjz.R.id.bt_setting).performClick()
    val settings = shadowOf(activity).nextStartedActivityForResult
    org.junit.Assert.assertEquals(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
    // Access is allowed before the result arrives, so the activity finds it granted when it checks
    // on return.
    Gallery.allFilesAccess(android.app.AppOpsManager.MODE_ALLOWED)
    shadowOf(activity).receiveResult(settings.intent, android.app.Activity.RESULT_OK, null)
}
