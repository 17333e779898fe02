/*
 * Converts media bytes to and from Base64 text: encode emits one unwrapped line, and decode reads
 * a null text as empty.
 */
package com.data.core.core.data

import android.util.Base64

/** Base64 text of image and video bytes, as the image-effect API takes and returns them. */
object EncodeUtil {

    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

    fun decode(text: String?): ByteArray = Base64.decode(text ?: "", Base64.DEFAULT)
}
