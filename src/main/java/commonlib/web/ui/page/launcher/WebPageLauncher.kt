/*
 * Works out the URL, then starts WebViewActivity with it under the extras "url" and "title".
 */
package commonlib.web.ui.page.launcher

import android.app.Activity
import android.content.Intent
import app.util.core.prefs.SpHelper
import com.obmetia.arewrw.vxareere.web.WebViewActivity

object WebPageLauncher {

    /**
     * Opens a web page: with type 1 the page is the URL stored under [keyOrUrl] (the agreement
     * URLs the splash stores), with type 3 [keyOrUrl] is the URL itself.
     */
    fun open(activity: Activity, keyOrUrl: String, title: String, type: Int) {
        // Only type 1 looks the URL up in SpHelper; every other type, not just 3, uses keyOrUrl as
        // the URL itself.
        val url = if (type == 1) SpHelper.getString(keyOrUrl) else keyOrUrl
        activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtra("url", url).putExtra("title", title))
    }
}
