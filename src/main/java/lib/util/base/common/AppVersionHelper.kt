/*
 * Holds the installed version and channel, plus a part-by-part comparison of dotted version
 * strings.
 */
package lib.util.base.common

import android.content.Context
import app.collections.core.impl.ChannelHelper
import com.iuiweyte.mxnshhs.ieuehsjjhs.App

/**
 * The app's version and channel, and the comparison of dotted version names.
 */
object AppVersionHelper {

    fun getVersionName(): String =
        App.getContext().packageManager.getPackageInfo(App.getContext().packageName, 0).versionName ?: ""

    fun getChannel(context: Context): String = ChannelHelper.getChannel(context)

    /** Whether [remote] is a later version than [current], comparing the numbers part by part. */
    fun hasNewVersion(current: String, remote: String): Boolean {
        // Any part that is not a number counts as 0. For example, "1.2.0-beta" becomes [1, 2, 0].
        val a = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = remote.split(".").map { it.trim().toIntOrNull() ?: 0 }
        // The shorter list is padded with 0s, so "1.2" equals "1.2.0". The first part that differs
        // decides: comparing current "1.2" with remote "1.10" finds 2 against 10 and returns true.
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return y > x
        }
        // Equal versions do not count as a new version.
        return false
    }
}
