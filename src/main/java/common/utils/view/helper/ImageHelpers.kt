/*
 * Holds three independent helpers. One is a Picasso transformation that crops an avatar to a
 * circle. One encodes a bitmap as PNG bytes. One picks the app-private folders, each falling back
 * to internal filesDir when getExternalFilesDir returns null because external storage is
 * unavailable.
 */
package common.utils.view.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation
import java.io.ByteArrayOutputStream
import java.io.File

/** Picasso transformation that cuts the picture to a circle (the user's avatar). */
class AvatarTransform : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        // The side of the square is the shorter dimension. For example, a 400×300 picture gives a
        // 300×300 crop that starts at x 50, y 0.
        val size = minOf(source.width, source.height)
        val square = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        // Picasso requires the source to be recycled when a new bitmap is returned. createBitmap
        // can return the source itself when the crop covers the whole picture, and that bitmap
        // must stay alive for the shader.
        if (square != source) source.recycle()
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        // The circle is filled from the shader on a transparent ARGB_8888 bitmap, so the corners
        // outside it stay transparent.
        Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        // Once its pixels have been drawn into result, the square is no longer needed.
        square.recycle()
        return result
    }

    /**
     * Picasso adds this to its cache key; one fixed key fits because the transform takes no
     * parameters.
     */
    override fun key() = "avatar"
}

object BitmapUtils {
    /** The bitmap as PNG bytes (a WeChat thumbnail); [recycle] frees the bitmap afterwards. */
    fun bmpToByteArray(bitmap: Bitmap, recycle: Boolean): ByteArray {
        val out = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        if (recycle) bitmap.recycle()
        return out.toByteArray()
    }
}

object StorageUtils {
    /** The app's own picture folder, where saved cards are written before they go to the gallery. */
    fun getSaveDir(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir

    /** The app's own documents folder, where exported bills are written. */
    fun getExportDir(context: Context): File =
        context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS) ?: context.filesDir
}
