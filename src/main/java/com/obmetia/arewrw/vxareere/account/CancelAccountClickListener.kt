/*
 * The fragment-side click for the cancel-account row. Inside loadGGIn it shows a WarmTipDialog
 * that is kept on the fragment and created on first use; its confirm reaches openLogoff through
 * CancelAccountNoticeListener. CancelAccountNoticeAction does the same for MineActivity.
 */
package com.obmetia.arewrw.vxareere.account

import app.account.dialog.WarmTipDialog
import app.login.wxauth.loadGGIn
import commonlib.tools.util.app.ClickHelper

/**
 * Shows the cancel-account notice; its confirm leads on to the logoff agreement screen. The dialog
 * is kept on owner.cancelAccountNotice.
 */
internal class CancelAccountClickListener(private val owner: AccountSettingsFragment) : ClickHelper.Callback {
    override fun onClick() {
        owner.requireActivity().loadGGIn {
            // The dialog is created once and reused afterwards
            if (owner.cancelAccountNotice == null) {
                val activity = owner.requireActivity()
                owner.cancelAccountNotice = WarmTipDialog(activity, "注销后账户数据将无法恢复，确定注销吗？")
            }
            // The confirm listener replaces the one of an earlier request.
            owner.cancelAccountNotice!!.setListener(CancelAccountNoticeListener(owner))
            owner.cancelAccountNotice!!.show()
        }
    }
}
