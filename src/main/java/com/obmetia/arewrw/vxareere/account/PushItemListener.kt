package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import com.daltavo.app.ui.account.MineActivity as AccountActivity
import commonlib.tools.util.app.ClickHelper as BookTypeSelectorDialog

class PushItemListener(val activity: AccountActivity) : BookTypeSelectorDialog.Callback {

    override fun onClick() {
        // Hands the push update to launchWithAgreement instead of running it directly.
        activity.loadGGIn(UpdateDialogAction(this))
    }

}
