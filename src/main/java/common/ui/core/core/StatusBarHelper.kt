/*
 * Both functions act directly on a view or the activity's window and keep no state of their own.
 * setupTitleBar adds to the title bar's existing padding on every call, so it belongs in one-time
 * screen setup.
 */
package common.ui.core.core

import android.app.Activity
import android.os.Build
import android.view.View

/**
 * Status bar helper: screens draw under the status bar, so their title bar gets its height as
 * top padding.
 */
object StatusBarHelper {

    fun setupTitleBar(activity: Activity, titleBar: View) {
        // The dimension is looked up by name in the platform's resources; an id of 0 means it was
        // not found, and then no padding is added.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        // The height is added to the current top padding and the other three sides are kept, so
        // calling this twice adds the height twice.
        titleBar.setPadding(titleBar.paddingLeft, titleBar.paddingTop + height, titleBar.paddingRight, titleBar.paddingBottom)
    }

    /** Dark status-bar icons on a light page, light ones otherwise. */
    @Suppress("DEPRECATION")
    fun setStatusBarLight(activity: Activity, light: Boolean) {
        // The light-status-bar flag exists only from API 23, so older versions keep their icons as
        // they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        // Only that one bit is set or cleared, and every other system UI flag already on the decor
        // view is kept.
        decor.systemUiVisibility = if (light) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
