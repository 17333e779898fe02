package com.solvivel.ui.widget.dialog

import android.Manifest
import android.app.AppOpsManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.client.main.MainActivity
import com.yl.account.nnjz.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import testing.Gallery
import testing.ServerTest
import testing.grantAllFilesAccessInSettings
import visualapi.TranslateServer

@RunWith(RobolectricTestRunner::class)
class PhotoTranslationTest : ServerTest() {

    private lateinit var translator: TranslateServer

    @Before
    fun startTranslator() {
        // JUnit 4 runs ServerTest's @Before first, so the app server is already up when this
        // starts.
        translator = TranslateServer.start()
        System.setProperty("app.translate.url", translator.url())
    }

    @After
    fun stopTranslator() = translator.stop()

    private fun openTab(): MainActivity = openMain("拍照翻译")

    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps a language in one of the picker's wheels. */
    private fun WheelPickerDialog.pick(wheel: Int, name: String) {
        // Each wheel's first child is the column of language rows; first throws
        // NoSuchElementException when no row's text equals name exactly.
        val column = (requireView().findViewById<ViewGroup>(wheel)).getChildAt(0) as ViewGroup
        (0 until column.childCount).map { column.getChildAt(it) as TextView }.first { it.text == name }.performClick()
    }

    private fun picker(intent: Intent): PhotoSelectActivity {
        // Builds the picker from intent, since Robolectric never launches it by itself; waitUntil
        // { true } then idles the main looper once so work posted during setup has run.
        val picker = Robolectric.buildActivity(PhotoSelectActivity::class.java, intent).setup().get()
        waitUntil { true }
        return picker
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, which makes the
     * !! throw, so only bound rows can be tapped.
     */
    private fun PhotoSelectActivity.select(position: Int) =
        findViewById<RecyclerView>(R.id.rv_photo_album).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun anAlbumPhotoIsTranslatedWithTheChosenLanguagesAndCancelKeepsThePair() {
        val picture = Gallery.picture("menu.png", 6, 2)
        Gallery.list(picture)
        val main = openTab()
        val page = main.window.decorView
        page.tap(R.id.ly_translation)
        waitUntil { true }
        val languages = main.supportFragmentManager.findFragmentByTag("WheelPickerDialog") as WheelPickerDialog
        languages.pick(R.id.ry_form, "中文")
        languages.requireView().tap(R.id.tv_cancle)
        waitUntil { true }
        assertEquals("自动检测" to "英语", main.text(R.id.tv_form) to main.text(R.id.tv_to))
        page.tap(R.id.ly_translation)
        waitUntil { true }
        // Reopened, the wheel lists its 20 languages and two blank ends once.
        assertEquals(22, (languages.requireView().findViewById<ViewGroup>(R.id.ry_form).getChildAt(0) as ViewGroup).childCount)
        languages.pick(R.id.ry_form, "中文")
        languages.pick(R.id.ry_to, "日语")
        languages.requireView().tap(R.id.tv_confirm)
        waitUntil { true }
        assertEquals("中文" to "日语", main.text(R.id.tv_form) to main.text(R.id.tv_to))

        page.tap(R.id.album_button)
        // The album button starts the picker for a result; the shadow records that intent instead
        // of launching it.
        val album = shadowOf(main).nextStartedActivityForResult.intent
        val picker = picker(album)
        picker.select(0)
        picker.findViewById<View>(R.id.tv_next_step).performClick()
        assertTrue(picker.isFinishing)
        // Delivers the picker's result to MainActivity as the system would, which makes it start
        // ImageTranslateActivity with the language codes: 中文 gives "zh" and 日语 gives "jp".
        shadowOf(main).receiveResult(album, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals("zh" to "jp", started.intent.getStringExtra("from") to started.intent.getStringExtra("to"))

        val result = Robolectric.buildActivity(ImageTranslateActivity::class.java, started.intent).setup().get()
        val text = result.findViewById<TextView>(R.id.tv_result)
        // The translation answers on another thread, so the looper runs until the result text
        // arrives or five seconds pass.
        waitUntil { text.text == "zh→jp 6x2" }
        assertEquals("中文 → 日语", result.findViewById<TextView>(R.id.tv_languages).text)
        assertNotNull(result.findViewById<ImageView>(R.id.iv_result).drawable)
    }

    @Test
    fun afterAllFilesAccessIsGrantedInSettingsTheAlbumOpens() {
        Gallery.list()
        // With all-files access ignored, the album tap shows the storage guide instead of the
        // picker.
        Gallery.allFilesAccess(AppOpsManager.MODE_IGNORED)
        val main = openTab()
        main.window.decorView.tap(R.id.album_button)
        grantAllFilesAccessInSettings(main)
        assertEquals(PhotoSelectActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun gridAndFlashToggleAndWithoutACameraThePreviewStaysUnbound() {
        // CAMERA is granted before the tab opens, so the tab can start the camera whose bind
        // failure is awaited at the end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = openTab()
        val page = main.window.decorView
        val grid = main.findViewById<GridLayout>(R.id.gridview)
        page.tap(R.id.iv_cameta_gril)
        assertEquals(View.VISIBLE, grid.visibility)
        page.tap(R.id.iv_cameta_gril)
        assertEquals(View.GONE, grid.visibility)
        val flash = main.findViewById<ImageView>(R.id.iv_cameta_light)
        // The flash button swaps its icon on each tap; createdFromResId names the mipmap the
        // drawable came from.
        page.tap(R.id.iv_cameta_light)
        assertEquals(R.mipmap.icon_camera_right, shadowOf(flash.drawable).createdFromResId)
        page.tap(R.id.iv_cameta_light)
        assertEquals(R.mipmap.icon_camera_right_twso, shadowOf(flash.drawable).createdFromResId)
        // CameraX starts, finds no camera, and the preview's use cases fail to bind (logged; the
        // preview stays blank).
        waitUntil { ShadowLog.getLogsForTag("ComicCameraActivity").any { it.msg == "Failed to bind use cases" } }
    }

    @Test
    fun thePickerTakesOnePhotoForATranslationAndHandsItBack() {
        Gallery.list()
        val pick = Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity::class.java).putExtra("contentType", 4)
        assertEquals(0, picker(pick).findViewById<RecyclerView>(R.id.rv_photo_album).childCount)

        val first = Gallery.picture("a.png")
        // c.txt holds PNG data like the other two, so the count of 2 shows the picker drops it by
        // its name, not its content.
        Gallery.list(first, Gallery.picture("b.jpg"), Gallery.picture("c.txt"))
        val picker = picker(pick)
        assertEquals(2, picker.findViewById<RecyclerView>(R.id.rv_photo_album).adapter!!.itemCount)
        picker.findViewById<View>(R.id.tv_next_step).performClick()
        waitUntil { true }
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
        picker.select(0)
        // The second photo is refused: the toast names the limit of one and the counter still
        // reads one.
        picker.select(1)
        assertEquals("最多支持选择1张", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择图片1张", picker.findViewById<TextView>(R.id.tv_selector_number).text)
        picker.findViewById<View>(R.id.tv_next_step).performClick()
        assertEquals(701, shadowOf(picker).resultCode)
        val request = shadowOf(picker).resultIntent.getParcelableExtra<PhotoTranslationRequest>("photos")!!
        assertEquals(listOf(first.path), request.photoPaths)
        assertTrue(request.publishTitle.startsWith("拍照翻译"))
    }

    @Test
    fun theSpinnerIsUpWhileTheRequestsRunAndAFailureShowsAfterThem() {
        // Port 0 takes a free port; soTimeout makes accept fail after five seconds instead of
        // blocking the test forever if the app never connects.
        val silent = java.net.ServerSocket(0).apply { soTimeout = 5000 }
        System.setProperty("app.translate.url", "http://127.0.0.1:${silent.localPort}/")
        val photo = Gallery.picture("menu.png")
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageTranslateActivity::class.java)
            .putExtra("photos", PhotoTranslationRequest(mutableListOf(photo.path), "拍照翻译"))
            .putExtra("from", "auto").putExtra("to", "en")
        val result = Robolectric.buildActivity(ImageTranslateActivity::class.java, intent).setup().get()
        val progress = result.supportFragmentManager.findFragmentByTag("ScanProgressDialog") as ScanProgressDialog
        assertTrue(progress.dialog!!.isShowing)
        assertEquals(View.VISIBLE, progress.requireView().findViewById<View>(R.id.progressBar_cirle).visibility)
        // The token request reaches a server that closes without answering; then nothing listens.
        silent.accept().close()
        silent.close()
        val text = result.findViewById<TextView>(R.id.tv_result)
        // Both the failure text and the dialog's removal must hold, so the dialog has to stay up
        // until the failed requests end.
        waitUntil { text.text == "翻译失败，请重试" && !progress.isAdded }
    }
}
