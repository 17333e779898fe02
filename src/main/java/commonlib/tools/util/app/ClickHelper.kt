/*
 * Both overloads go through the same click extension: one takes Java-style Callback objects, the
 * other takes Kotlin lambdas.
 */
package commonlib.tools.util.app

import android.view.View
import app.login.wxauth.click

/**
 * Binds a click callback to a view.
 */
object ClickHelper {

    interface Callback {
        fun onClick()
    }

    fun bindClick(view: View, callback: Callback) = view.click { callback.onClick() }

    fun bindClick(view: View, block: () -> Unit) = view.click { block() }
}
