/*
 * ClickListener is a fun interface, so callers can pass a lambda that the click extension invokes.
 */
package app.common.ui.dialog

import android.view.View
import app.login.wxauth.click

/** Binds a click action to a view. */
object ViewClickHelper {
    fun interface ClickListener {
        fun onClick()
    }

    fun setOnClick(view: View, listener: ClickListener) = view.click { listener.onClick() }
}
