/*
 * Namespace for the Callback interface: one no-argument onCallback, no state.
 */
package app.book.dialog.selector

/** Handlers of the home page's buttons. */
object HomeButtonClick {
    interface Callback {
        fun onCallback()
    }
}
