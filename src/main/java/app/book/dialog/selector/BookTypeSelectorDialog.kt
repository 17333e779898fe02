package app.book.dialog.selector

/** Handlers of the home page's buttons. */
object BookTypeSelectorDialog {
    interface Callback {
        fun onCallback()
    }
}
