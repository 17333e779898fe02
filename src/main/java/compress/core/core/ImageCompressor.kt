/*
 * A run is built with with, optionally given a threshold, and started by setListener. Each
 * setListener call starts a separate run. After onStart, onSuccess or onError follows on a new
 * background thread, so any UI work inside them must be moved to the main thread.
 */
package compress.core.core

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * Shrinks an image before upload: a file of up to the threshold (in MB) is used as it is, a larger
 * one is written again as a JPEG at half size into the app's cache. Setting the callback starts
 * the work, off the main thread.
 */
class ImageCompressor private constructor(private val activity: Activity, private val source: File) {

    /**
     * The default is 4 MB.
     */
    private var thresholdMb = 4

    fun setThreshold(threshold: Int): ImageCompressor = apply { thresholdMb = threshold }

    fun setListener(callback: CompressCallback) {
        callback.onStart()
        Thread {
            try {
                callback.onSuccess(compress())
            } catch (e: Exception) {
                callback.onError(e)
            }
        }.start()
    }

    private fun compress(): File {
        if (!source.isFile) throw IllegalArgumentException("no image at $source")
        // The limit in bytes, with 4 MB being 4,194,304. The Long factor keeps large thresholds
        // from overflowing Int, and a file of exactly the limit is still used as it is.
        if (source.length() <= thresholdMb * 1024L * 1024L) return source
        // inSampleSize 2 halves the width and height, so the decoded bitmap has a quarter of the
        // pixels.
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = 2 })
            ?: throw IllegalArgumentException("not an image: $source")
        // The millisecond timestamp in the name keeps separate runs from overwriting one another.
        val out = File(activity.cacheDir, "compressed_${System.currentTimeMillis()}.jpg")
        // The output is always JPEG at quality 80, whatever format the original had.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return out
    }

    companion object {
        fun with(activity: Activity, source: File): ImageCompressor = ImageCompressor(activity, source)
    }
}
