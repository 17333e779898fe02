/*
 * OnRequestListener fills in ClickHelper.Callback's onClick by calling onRequest, so implementers
 * write only onRequest.
 */
package app.ui.common.dialog

import commonlib.tools.util.app.ClickHelper

object AddBookListeners {
    /** A click handler of the add-book sheet, run by onRequest. */
    interface OnRequestListener : ClickHelper.Callback {
        fun onRequest()

        override fun onClick() = onRequest()
    }
}
