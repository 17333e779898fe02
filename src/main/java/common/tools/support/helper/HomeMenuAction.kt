/*
 * Only a one-method interface, implemented by the action that runs once confirmed.
 */
package common.tools.support.helper

/** Handlers of the home page's buttons that pass a check first. */
object HomeMenuAction {
    interface Callback {
        fun onConfirm()
    }
}
