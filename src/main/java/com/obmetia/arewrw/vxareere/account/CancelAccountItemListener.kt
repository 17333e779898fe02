/*
 * The activity-side click for the cancel-account row: it passes itself to
 * CancelAccountNoticeAction, which reads MineActivity back from it to show the notice.
 */
package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import com.daltavo.app.ui.account.MineActivity
import commonlib.tools.util.app.ClickHelper

class CancelAccountItemListener(val activity: MineActivity) : ClickHelper.Callback {

    override fun onClick() {
        // Hands the cancel-account notice to loadGGIn instead of showing it directly.
        activity.loadGGIn(CancelAccountNoticeAction(this))
    }

}
