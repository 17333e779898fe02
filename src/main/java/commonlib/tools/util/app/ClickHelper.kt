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

    interface OnClickCallback : Callback

    fun setOnClick(view: View, callback: Callback) = bindClick(view, callback)

    fun bindClick(view: View, block: () -> Unit) = view.click { block() }

    interface OnClickListener : Callback

    interface ClickListener : Callback

    interface OnEventClickListener {
        fun onEventClick()
    }

    fun setClickListener(view: View, callback: Callback) = bindClick(view, callback)

    fun bindClick(view: View, listener: OnEventClickListener) = view.click { listener.onEventClick() }

    interface ShareAction {
        fun onShare()
    }

    fun bind(view: View, action: ShareAction) = view.click { action.onShare() }

    interface AgreementStorage : Callback

    fun setOnClickListener(view: View, callback: Callback) = bindClick(view, callback)

    interface ClickCallback : Callback

    interface OnSaveClickListener {
        fun onSaveClick()
    }

    fun bind(view: View, callback: Callback) = bindClick(view, callback)

    fun click(view: View, callback: Callback) = bindClick(view, callback)

    fun setOnClickListener(view: View, listener: OnSaveClickListener) = view.click { listener.onSaveClick() }

    fun setConfirmListener(view: View, block: () -> Unit) = view.click { block() }
}
