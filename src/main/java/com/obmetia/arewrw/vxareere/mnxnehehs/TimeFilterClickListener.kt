package com.obmetia.arewrw.vxareere.mnxnehehs

import app.agreement.util.storage.AgreementStorage
import app.booktype.dialog.selector.BookTypeSelectorDialog

class TimeFilterClickListener constructor(val fragment: StatisticsFragment) : BookTypeSelectorDialog.ClickCallback {
    override fun onClick() {
        val action = TimeFilterDialogAction(this)
        // The time filter dialog is not opened directly; the action goes through checkAgreement.
        AgreementStorage.checkAgreement(fragment.requireActivity(), action)
    }


}
