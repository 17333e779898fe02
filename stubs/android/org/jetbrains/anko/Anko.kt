// Replacement for the Anko helpers the app calls (Anko is not served): only those members.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

fun <T> createIntent(context: Context, target: Class<T>, params: Array<out Pair<String, Any?>>): Intent {
    val extras = Bundle()
    for ((key, value) in params) {
        // Narrower than Anko: Float and Char become Serializable extras, and Parcelable, Bundle or
        // non-String CharSequence values that are not Serializable throw.
        when (value) {
            null -> extras.putString(key, null)
            is Int -> extras.putInt(key, value)
            is Long -> extras.putLong(key, value)
            is Boolean -> extras.putBoolean(key, value)
            is Double -> extras.putDouble(key, value)
            is String -> extras.putString(key, value)
            is java.io.Serializable -> extras.putSerializable(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    return Intent(context, target).putExtras(extras)
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(this, T::class.java, params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(createIntent(this, T::class.java, params), requestCode)

var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException()
    set(value) = setTextColor(context.resources.getColor(value))
