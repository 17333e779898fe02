/*
 * Forwards the activity and container to loadGGNative; the object keeps no state of its own.
 */
package app.common

import android.app.Activity
import android.widget.FrameLayout
import app.login.wxauth.loadGGNative

/** Fills a dialog's ad slot through the ad helpers. */
object ViewLoader {
    fun loadInto(activity: Activity, container: FrameLayout) = activity.loadGGNative(container)
}
