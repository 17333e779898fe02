/*
 * Reads a picked image by its path and decodes bytes to bitmaps. It writes results out in three
 * ways: bitmaps as PNGs to the public Pictures folder, video bytes to the cache, and video files
 * copied to the public Movies folder. Both gallery writes go through galleryFile, which names each
 * file by the current time in milliseconds.
 */
package com.data.core.core.data

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import com.iuiweyte.mxnshhs.ieuehsjjhs.App
import java.io.File
import java.io.IOException

/**
 * Files of the picture screens: the picked image (a file path), decoded bitmaps, and copies saved
 * to the gallery (the public Pictures and Movies folders).
 */
object ImageUtil {

    fun resolveImage(path: String?): File = File(path ?: "")

    /** The file's bytes; none when there is no file. */
    fun readImage(path: String?): ByteArray = path?.let { File(it) }?.takeIf { it.isFile }?.readBytes() ?: ByteArray(0)

    fun toBitmap(data: ByteArray): Bitmap? = BitmapFactory.decodeByteArray(data, 0, data.size)

    /** Writes the bitmap as a PNG into the gallery's Pictures folder and gives its path. */
    fun saveBitmapToFile(bitmap: Bitmap?, context: Context): String {
        val file = galleryFile(Environment.DIRECTORY_PICTURES, "png")
        // A null bitmap, or a compress that returns false, throws IOException to the caller; the
        // quality 100 has no effect because PNG is lossless.
        file.outputStream().use { if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) throw IOException("no image") }
        return file.absolutePath
    }

    /** Writes decoded video bytes to a file in the app's cache. */
    fun toFile(data: ByteArray): File? = File(App.getContext().cacheDir, "${System.currentTimeMillis()}.mp4").apply { writeBytes(data) }

    /** Copies the file into the gallery's Movies folder and has it scanned; false if that fails. */
    fun saveToGallery(context: Context, path: String): Boolean = try {
        // Kotlin's copyTo refuses an existing target with FileAlreadyExistsException, an
        // IOException, so a name clash ends in the catch and returns false.
        val file = File(path).copyTo(galleryFile(Environment.DIRECTORY_MOVIES, File(path).extension))
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        true
    } catch (e: IOException) {
        false
    }

    private fun galleryFile(folder: String, extension: String): File {
        // For example, a save at time 1234 ms gives <public folder>/nnjz/1234.png, so two saves in
        // the same millisecond would get the same name.
        val dir = File(Environment.getExternalStoragePublicDirectory(folder), "nnjz")
        dir.mkdirs()
        return File(dir, "${System.currentTimeMillis()}.$extension")
    }
}
