/*
 * Each instance wraps one private preferences file by name; the companion is the shared instance,
 * and sharedPrefs makes others.
 */
package app.util.core.prefs

import android.content.Context
import com.iuiweyte.mxnshhs.ieuehsjjhs.App

/**
 * A SharedPreferences file. The companion is the app's one settings store: every key (token,
 * phone, isFirst, isPush, ak/sk, the agreement URLs, …) lives in its one file.
 */
open class SpHelper(private val name: String) {

    private val prefs get() = App.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Boolean, Int and Long keep their type; anything else is stored as its toString, e.g. 1.5f as
     * the string "1.5", read back with getString.
     */
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    companion object : SpHelper("nnjz")
}

fun sharedPrefs(name: String) = SpHelper(name)
