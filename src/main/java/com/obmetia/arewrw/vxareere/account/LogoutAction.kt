/*
 * Click callback that hands a LogoutDialogAction wrapping itself to the activity's loadGGIn
 * extension.
 */
package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import commonlib.tools.util.app.ClickHelper
import com.daltavo.app.ui.account.MineActivity

class LogoutAction(val activity: MineActivity) : ClickHelper.Callback {
    override fun onClick() {

        activity.loadGGIn(LogoutDialogAction(this))
    }

}
