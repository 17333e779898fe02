package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import com.daltavo.app.ui.account.MineActivity
import commonlib.tools.util.app.ClickHelper

class RefreshItemListener(val activity: MineActivity) : ClickHelper.Callback {

    override fun onClick() {
        // Passes RefreshAction to launchWithAgreement rather than opening the page here.
        activity.loadGGIn(
            RefreshAction(this)
        )
    }

}
