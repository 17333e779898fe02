package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import com.daltavo.app.ui.account.MineActivity as AccountActivity
import commonlib.tools.util.app.ClickHelper as BookTypeSelectorDialog

class LoginItemListener(val activity: AccountActivity) : BookTypeSelectorDialog.Callback {
    override fun onClick() {
        // Password change goes through launchWithAgreement before LoginGuardAction checks login.
        activity.loadGGIn(LoginGuardAction(this))
    }

}
