package com.obmetia.arewrw.vxareere.account

import app.agreement.AgreementStorage
import app.ui.BookTypeSelectorDialog

class PushItemListener(val activity: AccountActivity) : BookTypeSelectorDialog.OnItemClickListener {

    override fun onClick() {
        // Hands the push update to launchWithAgreement instead of running it directly.
        AgreementStorage.launchWithAgreement(activity, UpdateDialogAction(this))
    }

}
