package app.collections.core.impl

/** Handler of the home page's book button. */
object BookTypeSelectorDialog {
    interface Action {
        fun run()
    }
}
