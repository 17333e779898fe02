/*
 * Uses the app-wide context, so callers do not need a context of their own.
 */
package commonlib.tools.util.app

import android.content.Context
import android.net.ConnectivityManager
import com.iuiweyte.mxnshhs.ieuehsjjhs.App

object NetworkUtils {

    /** Whether the device has a connected network. */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        val manager = App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the value is null, and null compares as false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
