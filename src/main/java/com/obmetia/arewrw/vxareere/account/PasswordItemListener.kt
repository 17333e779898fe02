/*
 * MineActivity's password row: it passes itself to PasswordAction, which reads the activity back
 * from it to start the screen.
 */
package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import com.daltavo.app.ui.account.MineActivity
import commonlib.tools.util.app.ClickHelper

class PasswordItemListener(val activity: MineActivity) : ClickHelper.Callback {
    override fun onClick() {
        // Password change goes through loadGGIn before PasswordAction checks login.
        activity.loadGGIn(PasswordAction(this))
    }

}
