package common.helper.core.util

import android.view.View
import app.login.wxauth.click

/** Binds a click action to a view. */
object BookTypeSelectorDialog {
    fun setOnConfirmListener(view: View, action: () -> Unit) = view.click { action() }
}
