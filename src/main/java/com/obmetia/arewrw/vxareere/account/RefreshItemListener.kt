package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import com.daltavo.app.ui.account.MineActivity as AccountActivity
import commonlib.tools.util.app.ClickHelper as BookTypeSelectorDialog

class RefreshItemListener(val activity: AccountActivity) : BookTypeSelectorDialog.Callback {

    override fun onClick() {
        // Passes RefreshAction to launchWithAgreement rather than opening the page here.
        activity.loadGGIn(
            RefreshAction(this)
        )
    }

}
