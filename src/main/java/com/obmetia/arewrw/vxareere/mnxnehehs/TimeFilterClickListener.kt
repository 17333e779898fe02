/*
 * Handles a click on the statistics time filter by wrapping the picker-opening step in a
 * TimeFilterDialogAction and handing it to AgreementStorage.checkAgreement with the fragment's
 * activity.
 */
package com.obmetia.arewrw.vxareere.mnxnehehs

import app.agreement.util.storage.AgreementStorage
import commonlib.tools.util.app.ClickHelper

class TimeFilterClickListener constructor(val fragment: StatisticsFragment) : ClickHelper.Callback {
    override fun onClick() {
        val action = TimeFilterDialogAction(this)
        AgreementStorage.checkAgreement(fragment.requireActivity(), action)
    }


}
