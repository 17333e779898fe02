package com.obmetia.arewrw.vxareere.account

import app.account.dialog.WarmTipDialog as ConfirmDialog

class CallbackForwarder(
    val fragment: AccountSettingsFragment,
) : ConfirmDialog.WarmTipListener {
    override fun onConfirm()  {
        fragment.handleConfirm()
    }
}
