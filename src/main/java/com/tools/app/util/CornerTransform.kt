package com.tools.app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that rounds the picture's corners by [radius] px. A corner whose flag is
 * set (left-top, right-top, left-bottom, right-bottom) stays square.
 */
class CornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {

    private var square = BooleanArray(4)

    fun setFlags(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        square = booleanArrayOf(leftTop, rightTop, leftBottom, rightBottom)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val out = pool.get(w, h, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(out)
        canvas.drawRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, paint)
        if (square[0]) canvas.drawRect(0f, 0f, radius, radius, paint)
        if (square[1]) canvas.drawRect(w - radius, 0f, w.toFloat(), radius, paint)
        if (square[2]) canvas.drawRect(0f, h - radius, radius, h.toFloat(), paint)
        if (square[3]) canvas.drawRect(w - radius, h - radius, w.toFloat(), h.toFloat(), paint)
        return out
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key text keeps the class's earlier name, so pictures already cached stay valid.
        messageDigest.update("HandlerG$radius${square.joinToString()}".toByteArray())
    }
}
