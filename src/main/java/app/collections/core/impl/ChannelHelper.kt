/*
 * Reads the CHANNEL manifest meta-data; missing meta-data, a missing key or a non-string value all
 * give an empty string.
 */
package app.collections.core.impl

import android.content.Context
import android.content.pm.PackageManager

object ChannelHelper {

    /** The app's channel, from the CHANNEL meta-data of its manifest. */
    @JvmStatic
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
}
