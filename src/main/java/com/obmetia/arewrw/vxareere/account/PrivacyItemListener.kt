package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import com.daltavo.app.ui.account.MineActivity
import commonlib.tools.util.app.ClickHelper

class PrivacyItemListener(val activity: MineActivity) : ClickHelper.Callback {
    override fun onClick() {
        // Privacy page opening goes through loadGGIn, not directly.
        activity.loadGGIn(PrivacyAction(this))
    }

}
