package app.collections.core.storage

import android.app.Activity

/**
 * The guards the bill screens wrap their actions in: each runs the action; isAgreed() tells
 * whether the user has agreed to the privacy terms at start (then books and bills go to the
 * server).
 */
object AgreementStorage {

    fun isEnabled(activity: Activity, block: () -> Unit) = block()

    fun withActivity(activity: Activity, block: () -> Unit) = block()

    fun openPage(activity: Activity, block: () -> Unit) = block()

    fun checkAgreement(activity: Activity, block: () -> Unit) = block()

    fun isAgreed(): Boolean = app.local.core.storage.AgreementStorage.getAgreementStatus()
}
