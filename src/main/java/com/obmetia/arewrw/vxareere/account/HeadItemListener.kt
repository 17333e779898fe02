/*
 * The click on MineActivity's head row: the listener hands itself to LoginPageAction, which later
 * opens the login page from its activity.
 */
package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import com.daltavo.app.ui.account.MineActivity
import commonlib.tools.util.app.ClickHelper

class HeadItemListener(val activity: MineActivity) : ClickHelper.Callback {

    override fun onClick() {
        // Passes LoginPageAction to loadGGIn rather than opening the login page here.
        activity.loadGGIn(
            LoginPageAction(this)
        )
    }

}
