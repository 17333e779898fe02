package testing

import android.os.Looper
import appserver.AppServer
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

    @After
    fun stopServer() {
        server.stop()
        listOf("app.server.url", "app.visual.url", "app.translate.url").forEach { System.clearProperty(it) }
        app.login.wxauth.LoginStore.clear()
        app.login.wxauth.accessKey = 1
    }

    /** Runs the main looper until [done] holds (network calls answer on other threads). */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
