/*
 * Shows a non-cancelable AlertDialog whose two buttons each dismiss it and call the matching
 * PrivacyGateListener method.
 */
package app.privacy.gate

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.yl.account.nnjz.R

/**
 * The first-run privacy agreement dialog: agree or disagree, nothing else closes it.
 */
object PrivacyGate {

    /**
     * Each call builds and shows a new dialog.
     */
    fun show(activity: Activity, listener: PrivacyGateListener) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.privacy_title)
            .setMessage(R.string.privacy_message)
            .setCancelable(false)
            .setPositiveButton(R.string.privacy_agree) { _, _ -> listener.onAgree() }
            .setNegativeButton(R.string.privacy_disagree) { _, _ -> listener.onDisagree() }
            .show()
    }
}

/**
 * Both methods are abstract, so every caller must handle agreement and refusal.
 */
abstract class PrivacyGateListener {
    abstract fun onDisagree()
    abstract fun onAgree()
}
