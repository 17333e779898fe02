/*
 * Everything runs from start. show and printTexts only read the screen and never change the app.
 * The three server addresses are set as system properties before any activity exists. Each screen
 * is built with Robolectric's setup, which creates, starts and resumes it and makes it visible.
 * Main-looper time is advanced by hand, so delayed work runs only when the code idles the looper.
 */
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import appserver.AppServer
import visualapi.ImageEffectServer
import visualapi.TranslateServer
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The app's start (not part of the test suite): `mvn -q test -Dtest=StartApp`. Starts the server
 * stand-in (stubs/server) and points the app at it, then starts the launcher activity from the manifest, prints the texts on the screen and writes target/start-1.png; then
 * agrees to the privacy gate and does the same for the screen that follows (target/start-2.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = AppServer.start()
        // The properties are set before the first activity is built, so app code that reads them
        // at startup sees the local servers.
        System.setProperty("app.server.url", server.url())
        System.setProperty("app.visual.url", ImageEffectServer.start().url())
        System.setProperty("app.translate.url", TranslateServer.start().url())
        val context = RuntimeEnvironment.getApplication()
        // The launch intent comes from the manifest's launcher entry, and !! ends the run if there
        // is none.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup takes the activity through create, start, resume and visible, so the decor view
        // has a size to draw.
        val first = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        show(first, 1)
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Four seconds of virtual time let delayed work run, such as the splash jump that the
        // splash tests expect at four seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // When nothing was started, the run ends after the first screen.
        val next: Intent = shadowOf(first).nextStartedActivity ?: return
        show(Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get(), 2)
    }

    private fun show(activity: Activity, n: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        // Dialogs have their own windows, which decorView.draw does not paint, so each showing
        // dialog's decor is collected as an extra root.
        val roots = listOf(activity.window.decorView) +
            ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        println("== ${activity.javaClass.name}")
        roots.forEach { printTexts(it) }
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        roots.drop(1).forEach { dialog ->
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            canvas.save()
            canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        val file = File("target/start-$n.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen written to ${file.path}")
    }

    private fun printTexts(view: View) {
        // Hidden subtrees (INVISIBLE or GONE) are skipped, so only text a user could see is
        // printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
