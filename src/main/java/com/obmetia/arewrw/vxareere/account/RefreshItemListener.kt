package com.obmetia.arewrw.vxareere.account

import app.agreement.AgreementStorage
import app.ui.BookTypeSelectorDialog

class RefreshItemListener(val activity: AccountActivity) : BookTypeSelectorDialog.OnItemClickListener {

    override fun onClick() {
        // Passes RefreshAction to launchWithAgreement rather than opening the page here.
        AgreementStorage.launchWithAgreement(
            activity,
            RefreshAction(this)
        )
    }

}
