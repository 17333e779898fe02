package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import com.daltavo.app.ui.account.MineActivity as AccountActivity
import commonlib.tools.util.app.ClickHelper as BookTypeSelectorDialog

class PrivacyItemListener(val activity: AccountActivity) : BookTypeSelectorDialog.Callback {
    override fun onClick() {
        // Privacy page opening goes through launchWithAgreement, not directly.
        activity.loadGGIn(PrivacyAction(this))
    }

}
