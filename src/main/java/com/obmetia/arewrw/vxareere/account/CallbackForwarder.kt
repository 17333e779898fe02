package com.obmetia.arewrw.vxareere.account

import app.account.dialog.WarmTipDialog

class CallbackForwarder(
    val fragment: AccountSettingsFragment,
) : WarmTipDialog.WarmTipListener {
    override fun onConfirm()  {
        fragment.handleConfirm()
    }
}
