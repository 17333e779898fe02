package com.obmetia.arewrw.vxareere.account

import app.agreement.AgreementStorage
import app.ui.BookTypeSelectorDialog

class PrivacyItemListener(val activity: AccountActivity) : BookTypeSelectorDialog.OnItemClickListener {
    override fun onClick() {
        // Privacy page opening goes through launchWithAgreement, not directly.
        AgreementStorage.launchWithAgreement(activity, PrivacyAction(this))
    }

}
