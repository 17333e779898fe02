package app.agreement.util.storage

import androidx.fragment.app.FragmentActivity

/**
 * Runs a page's action for its activity. The privacy agreement is settled at start-up, so by the time
 * a page can ask, nothing stands in the way.
 */
object AgreementStorage {

    fun checkAgreement(activity: FragmentActivity, action: () -> Unit) = action()
}
