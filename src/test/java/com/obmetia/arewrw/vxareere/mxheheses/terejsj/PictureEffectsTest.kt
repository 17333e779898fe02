/*
 * Drives the picture feature screens under Robolectric with native graphics against an
 * ImageEffectServer, and checks which screens open, which effects are requested and what is
 * written to the public Pictures and Movies folders. Each test gets its own server from
 * startEffects. Its url is published through the app.visual.url system property, so the property
 * must be set before a screen is built, and stopEffects shuts the server afterwards. The edit and
 * preview helpers build a screen directly from an intent carrying type and imageUri. saved lists
 * what the app wrote, and effects.requests lists every effect name asked for, so tests can count
 * round trips.
 */
package com.obmetia.arewrw.vxareere.mxheheses.terejsj

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import app.util.core.prefs.SpHelper
import com.data.core.core.data.dialog.FailDialog
import com.data.core.core.data.dialog.LoadingDialog
import com.data.core.core.data.dialog.SaveDialog
import com.solvivel.ui.widget.dialog.PhotoSelectActivity
import com.yl.account.nnjz.R
import common.util.core.tools.ListStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.Gallery
import testing.ServerTest
import testing.grantAllFilesAccessInSettings
import visualapi.ImageEffectServer
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureEffectsTest : ServerTest() {

    private lateinit var effects: ImageEffectServer

    @Before
    fun startEffects() {
        effects = ImageEffectServer.start()
        // Screens read the effect endpoint from this property; the failure test overwrites it with
        // a dead loopback port and later puts this value back.
        System.setProperty("app.visual.url", effects.url())
    }

    @After
    fun stopEffects() = effects.stop()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Lists the files in the nnjz folder under the given public directory. orEmpty turns the null
     * that listFiles returns for a missing folder into an empty list, so a test that saved nothing
     * sees zero files rather than crashing.
     */
    private fun saved(folder: String) =
        File(Environment.getExternalStoragePublicDirectory(folder), "nnjz").listFiles().orEmpty().toList()

    /**
     * Builds the edit screen and sets it up fully from its intent, skipping the intro and the
     * picker; type selects the feature, for example 3 or 24 below.
     */
    private fun edit(type: Int, picture: File) = Robolectric.buildActivity(PictureEditActivity::class.java,
        Intent().putExtra("type", type).putExtra("imageUri", picture.path)).setup().get()

    private fun preview(type: Int, picture: File) = Robolectric.buildActivity(PicturePreviewActivity::class.java,
        Intent().putExtra("type", type).putExtra("imageUri", picture.path)).setup().get()

    @Test
    fun featureTabCardsOpenTheirIntrosAndTheComplaintEntryOpensTheFeedbackForm() {
        val main = openMain("功能")
        // Each card must start the intro with its own type extra: 24, 3 and 25 for the three cards
        // checked.
        for ((card, type) in listOf(R.id.im_fun_tpcfbl to 24, R.id.im_fun_znbm to 3, R.id.im_fun_tpld to 25)) {
            main.click(card)
            val intro = shadowOf(main).nextStartedActivity
            assertEquals(FunctionalDisplayActivity::class.java.name, intro.component!!.className)
            assertEquals(type, intro.getIntExtra("type", 0))
        }
        main.click(R.id.im_report)
        val form = shadowOf(main).nextStartedActivity
        assertEquals("com.obmetia.arewrw.vxareere.account.FeedbackActivity", form.component!!.className)
        assertEquals(2, form.getIntExtra("feedbackType", 0))
    }

    @Test
    fun introAsksForStorageThenThePickedPictureOpensTheFeatureScreen() {
        val picture = Gallery.picture("face.png")
        Gallery.list(picture)
        // All-files access starts out denied, so tapping the use button has to pass through the
        // settings grant before the picker opens.
        Gallery.allFilesAccess(AppOpsManager.MODE_IGNORED)
        val intro = Robolectric.buildActivity(FunctionalDisplayActivity::class.java, Intent().putExtra("type", 24)).setup().get()
        assertEquals("图片超分辨率", intro.findViewById<TextView>(R.id.functional_display_title).text)
        assertEquals("无损放大优化，图片瞬间清晰", intro.findViewById<TextView>(R.id.functional_display_message).text)
        intro.click(R.id.tv_functional_display_immediate_use)
        grantAllFilesAccessInSettings(intro)
        val pick = shadowOf(intro).nextStartedActivity
        assertEquals(PhotoSelectActivity::class.java.name, pick.component!!.className)
        // The intro finishes itself once the picker is started.
        assertTrue(intro.isFinishing)

        val picker = Robolectric.buildActivity(PhotoSelectActivity::class.java, pick).setup().get()
        // The album loads asynchronously, so the first row has to be bound before it can be
        // tapped.
        waitUntil { picker.findViewById<RecyclerView>(R.id.rv_photo_album).findViewHolderForAdapterPosition(0) != null }
        picker.findViewById<RecyclerView>(R.id.rv_photo_album).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        picker.click(R.id.tv_next_step)
        val screen = shadowOf(picker).nextStartedActivity
        assertEquals(PictureEditActivity::class.java.name, screen.component!!.className)
        assertEquals(24, screen.getIntExtra("type", 0))
        assertEquals(picture.path, screen.getStringExtra("imageUri"))
    }

    @Test
    fun aStyleIsGeneratedOnceThenShownFromItsCacheAndSavedToTheGallery() {
        val picture = Gallery.picture("face.png")
        val screen = edit(3, picture)
        screen.click(R.id.rl_picture_rxtx_prs)
        val loading = ShadowDialog.getLatestDialog() as LoadingDialog
        // The loading dialog hides when generation ends, so after this the single effect request
        // has completed.
        waitUntil { !loading.isShowing }
        assertEquals(listOf("FacePretty"), effects.requests())
        // A successful effect request leaves a non-empty value under ak in SpHelper.
        assertTrue(SpHelper.getString("ak").isNotEmpty())
        screen.click(R.id.rl_picture_rxtx_yuantu)
        screen.click(R.id.rl_picture_rxtx_prs)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.view_select_1).visibility)
        // The request count stays at one after returning to the original and picking the style
        // again, so the second display came from the screen's cache.
        assertEquals(1, effects.requests().size)

        screen.click(R.id.tv_picture_bbfx_save)
        assertTrue(ShadowDialog.getLatestDialog() is SaveDialog)
        // single fails unless exactly one file was written.
        val file = saved(Environment.DIRECTORY_PICTURES).single()
        val pixel = ImageIO.read(file).getRGB(1, 1)
        // Infix functions bind tighter than ==, so this compares the red byte (pixel shr 16 and
        // 255) with the blue byte. A grey pixel such as 0xFF808080 gives 0x80 on both sides.
        assertTrue("the grey style is saved", pixel shr 16 and 255 == pixel and 255)
        assertEquals(listOf(file.path), ListStore.getDataList<String>("templates"))
        // The app announces the new file with a media-scan broadcast.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last().action)
        screen.click(R.id.rl_picture_rxtx_yuantu)
        screen.click(R.id.tv_picture_bbfx_save)
        // Subtracting the first file leaves only the one from the second save, which must carry
        // the source picture's pixels unchanged.
        val original = (saved(Environment.DIRECTORY_PICTURES) - file).single()
        assertEquals(ImageIO.read(picture).getRGB(1, 1), ImageIO.read(original).getRGB(1, 1))
    }

    @Test
    fun savingTheOriginalOfAPictureGoneFromTheDeviceSaysTheSaveFailed() {
        val picture = Gallery.picture("face.png")
        val screen = edit(3, picture)
        // The file is deleted after the screen is built, so only the save step finds it missing.
        picture.delete()
        screen.click(R.id.tv_picture_bbfx_save)
        waitUntil { true }
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPictureBecomesALoopingVideoThatIsSavedToTheGallery() {
        // The 5 by 4 size lets the check below tie the made video back to its source picture.
        val screen = preview(25, Gallery.picture("still.png", 5, 4))
        val video = screen.findViewById<VideoView>(R.id.sv_picture_hzp_video)
        waitUntil { video.visibility == View.VISIBLE }
        assertEquals(listOf("ImageFlow"), effects.requests())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.iv_picture_hzp_picture).visibility)
        // The very same PreviewLoopListener object is the video's completion listener.
        assertSame(PreviewLoopListener, shadowOf(video).onCompletionListener)
        val made = File(shadowOf(video).videoPath).readText()
        // The made file's text must begin with the effect name and the 5x4 source size; on failure
        // the text itself is reported.
        assertTrue(made, made.startsWith("stand-in video ImageFlow 5x4"))

        screen.click(R.id.tv_picture_hzp_save)
        assertTrue(ShadowDialog.getLatestDialog() is SaveDialog)
        // The saved movie must have the same content as the previewed file.
        assertEquals(made, saved(Environment.DIRECTORY_MOVIES).single().readText())
    }

    @Test
    fun failedRequestsShowTheFailureDialogAndTheStyleIsAskedForAgain() {
        // Nothing answers on loopback port 1, so the first style request fails and the failure
        // dialog appears.
        System.setProperty("app.visual.url", "http://127.0.0.1:1/")
        val screen = edit(24, Gallery.picture("face.png"))
        screen.click(R.id.rl_picture_rxtx_tianshi)
        waitUntil { ShadowDialog.getLatestDialog() is FailDialog }
        System.setProperty("app.visual.url", effects.url())
        screen.click(R.id.rl_picture_rxtx_tianshi)
        val loading = ShadowDialog.getLatestDialog() as LoadingDialog
        waitUntil { !loading.isShowing }
        // Only the retry reaches the effect server, so it logs a single OverResolutionV2 request.
        // The style was therefore asked for again rather than treated as already made.
        assertEquals(listOf("OverResolutionV2"), effects.requests())

        System.setProperty("app.visual.url", "http://127.0.0.1:1/")
        val video = preview(25, Gallery.picture("still.png"))
        waitUntil { ShadowDialog.getLatestDialog() is FailDialog }
        // Saving after the video failed to build produces the synthesis-failed toast.
        video.click(R.id.tv_picture_hzp_save)
        waitUntil { true }
        assertEquals("图像合成失败，请重新合成", ShadowToast.getTextOfLatestToast())
    }
}
