/*
 * Namespace for the Action interface: a single no-argument run, nothing else.
 */
package app.collections.core.impl

/** Handler of the home page's book button. */
object BookListButton {
    interface Action {
        fun run()
    }
}
