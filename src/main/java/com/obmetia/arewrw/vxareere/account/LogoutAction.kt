package com.obmetia.arewrw.vxareere.account

import app.base.core.shared.BookTypeSelectorDialog
import app.common.core.shared.ErrorHandler

class LogoutAction(val activity: AccountActivity) : BookTypeSelectorDialog.Listener {
    override fun accessKey() {

        // Passing this lets the confirm step reach the activity through the action chain.
        ErrorHandler.showLogoutDialog(activity, LogoutDialogAction(this))
    }

}
