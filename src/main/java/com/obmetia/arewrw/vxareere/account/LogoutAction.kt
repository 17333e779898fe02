package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import commonlib.tools.util.app.ClickHelper as BookTypeSelectorDialog
import com.daltavo.app.ui.account.MineActivity as AccountActivity

class LogoutAction(val activity: AccountActivity) : BookTypeSelectorDialog.Callback {
    override fun onClick() {

        // Passing this lets the confirm step reach the activity through the action chain.
        activity.loadGGIn(LogoutDialogAction(this))
    }

}
