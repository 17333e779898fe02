package com.obmetia.arewrw.vxareere.account

import app.account.dialog.WarmTipDialog
import app.login.wxauth.loadGGIn
import commonlib.tools.util.app.ClickHelper

/**
 * Opens the owner's login dialog only after LoginGate lets the request through; the dialog is kept
 * on owner.userJob.
 */
internal class ActivityCheckListener(private val owner: AccountSettingsFragment) : ClickHelper.Callback {
    override fun onClick() {
        owner.requireActivity().loadGGIn {
            // The dialog is created once and reused afterwards
            if (owner.userJob == null) {
                val activity = owner.requireActivity()
                owner.userJob = WarmTipDialog(activity, "注销后账户数据将无法恢复，确定注销吗？")
            }
            // The forwarder replaces the one of an earlier request.
            owner.userJob!!.setListener(CallbackForwarder(owner))
            owner.userJob!!.show()
        }
    }
}
