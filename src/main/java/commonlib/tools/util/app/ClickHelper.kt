package commonlib.tools.util.app

import android.view.View
import app.login.wxauth.click

/**
 * Binds a click callback to a view.
 */
object ClickHelper {

    val instance get() = this

    interface Callback {
        fun onClick()
    }

    fun bindClick(view: View, callback: Callback) = view.click { callback.onClick() }

    fun setOnClick(view: View, callback: Callback) = bindClick(view, callback)

    fun bindClick(view: View, block: () -> Unit) = view.click { block() }

    fun setClickListener(view: View, callback: Callback) = bindClick(view, callback)

    fun setOnClickListener(view: View, callback: Callback) = bindClick(view, callback)

    fun bind(view: View, callback: Callback) = bindClick(view, callback)

    fun click(view: View, callback: Callback) = bindClick(view, callback)

    fun setConfirmListener(view: View, block: () -> Unit) = view.click { block() }
}
