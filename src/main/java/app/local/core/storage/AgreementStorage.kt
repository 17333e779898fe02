/*
 * Stores one yes/no agreement flag under a fixed key in the "app_config" preferences and reads it
 * back.
 */
package app.local.core.storage

import app.util.core.prefs.sharedPrefs

object AgreementStorage {
    private const val PREF_NAME = "app_config"
    private const val KEY_AGREEMENT_STATUS = "agreement_status"

    fun saveAgreementStatus(agreed: Boolean) {
        sharedPrefs(PREF_NAME)
            .put(KEY_AGREEMENT_STATUS, agreed)
    }

    /**
     * Returns false when no status has been saved yet, so a missing value counts as not agreed.
     */
    fun getAgreementStatus(): Boolean {
        return sharedPrefs(PREF_NAME)
            .getBoolean(KEY_AGREEMENT_STATUS, false)
    }
}
