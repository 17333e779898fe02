/*
 * Passes block to loadGGIn unchanged; the object keeps no state.
 */
package app.common.check

import androidx.fragment.app.FragmentActivity
import app.login.wxauth.loadGGIn

/** Runs an action after the ad helper's turn. */
object ActionGuard {
    fun runAfterCheck(activity: FragmentActivity, block: () -> Unit) = activity.loadGGIn(block)
}
