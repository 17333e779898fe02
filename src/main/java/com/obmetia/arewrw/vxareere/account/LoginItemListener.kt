package com.obmetia.arewrw.vxareere.account

import app.agreement.AgreementStorage
import app.ui.BookTypeSelectorDialog

class LoginItemListener(val activity: AccountActivity) : BookTypeSelectorDialog.OnItemClickListener {
    override fun onClick() {
        // Password change goes through launchWithAgreement before LoginGuardAction checks login.
        AgreementStorage.launchWithAgreement(activity, LoginGuardAction(this))
    }

}
