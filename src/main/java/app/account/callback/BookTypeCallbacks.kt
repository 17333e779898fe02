/*
 * Namespaces a callback interface that simply extends ClickHelper.Callback.
 */
package app.account.callback

import commonlib.tools.util.app.ClickHelper

object BookTypeCallbacks {
    /** A click handler of the add-book sheet. */
    interface Callback : ClickHelper.Callback
}
