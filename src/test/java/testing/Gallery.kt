/*
 * Makes test pictures as PNG files in the app's files folder and lists them in a fake MediaStore:
 * list mounts shared storage and registers Rows under the "media" authority, whose query answers
 * with one DATA column of the given paths. allFilesAccess sets the app op that decides whether the
 * app may read all files.
 */
package testing

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowEnvironment
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Pictures on the device and the gallery (MediaStore) rows that list them. */
object Gallery {

    /** A PNG of w x h pixels, each with its own colour. */
    fun picture(name: String, w: Int = 4, h: Int = 3): File {
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        // Red is x*60, green y*80 and blue always 200, so at the default 4 by 3 size pixel (1, 2)
        // is 60, 160, 200 and no two pixels match.
        for (y in 0 until h) for (x in 0 until w) image.setRGB(x, y, (x * 60 shl 16) or (y * 80 shl 8) or 200)
        return File(RuntimeEnvironment.getApplication().filesDir, name).also { ImageIO.write(image, "png", it) }
    }

    /** Mounts the device's shared storage and makes the gallery list these files (in this order). */
    fun list(vararg files: File) {
        ShadowEnvironment.addExternalDir("external")
        ShadowContentResolver.registerProviderInternal("media", Rows(files.map { it.path }))
    }

    /** Sets the app's all-files access (Android 11+ storage) to an AppOpsManager mode. */
    fun allFilesAccess(mode: Int) = RuntimeEnvironment.getApplication().let {
        org.robolectric.Shadows.shadowOf(it.getSystemService(android.app.AppOpsManager::class.java))
            .setMode("android:manage_external_storage", it.applicationInfo.uid, it.packageName, mode)
    }

    /** The rows; with none, no cursor at all (as from a media provider that is not there). */
    class Rows(private val paths: List<String>) : ContentProvider() {
        override fun onCreate() = true
        /**
         * uri, projection, selection and sort are ignored: every query gets the same rows in list
         * order.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            if (paths.isEmpty()) null else MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        /**
         * Writes change nothing: insert gives null, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
