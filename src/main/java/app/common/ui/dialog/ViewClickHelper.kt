package app.common.ui.dialog

import android.view.View
import app.login.wxauth.click

/** Binds a click action to a view. */
object ViewClickHelper {
    fun interface AgreementStorage {
        fun onClick()
    }

    fun setOnClick(view: View, listener: AgreementStorage) = view.click { listener.onClick() }
}
