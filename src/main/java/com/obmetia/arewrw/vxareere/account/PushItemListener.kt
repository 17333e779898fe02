package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import com.daltavo.app.ui.account.MineActivity
import commonlib.tools.util.app.ClickHelper

class PushItemListener(val activity: MineActivity) : ClickHelper.Callback {

    override fun onClick() {
        // Hands the push update to launchWithAgreement instead of running it directly.
        activity.loadGGIn(UpdateDialogAction(this))
    }

}
