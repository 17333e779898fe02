package app.collections.core.storage

import android.app.Activity

/**
 * The guards the bill screens wrap their actions in: each runs the action; isLoggedIn() tells
 * whether books and bills go to the server, which they do for a logged-in user (as on the Home
 * tab); a logged-out user's stay on the device.
 */
object AgreementStorage {

    fun isEnabled(activity: Activity, block: () -> Unit) = block()

    fun withActivity(activity: Activity, block: () -> Unit) = block()

    fun openPage(activity: Activity, block: () -> Unit) = block()

    fun checkAgreement(activity: Activity, block: () -> Unit) = block()

    fun isLoggedIn(): Boolean = app.login.wxauth.isPhoneBound()
}
