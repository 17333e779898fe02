package com.obmetia.arewrw.vxareere.account

import app.account.base.core.LoginGate
import app.common.base.core.BookTypeSelectorDialog
import app.ui.base.core.LoginDialog

/**
 * Opens the owner's login dialog only after LoginGate lets the request through; the dialog is kept
 * on owner.userJob.
 */
internal class ActivityCheckListener(private val owner: AccountSettingsFragment) : BookTypeSelectorDialog.Listener {
    override fun onRequested() {
        LoginGate.requireLogin(owner.requireActivity()) {
            // The dialog is created once and reused afterwards
            if (owner.userJob == null) {
                val activity = owner.requireActivity()
                owner.userJob = LoginDialog(activity, 0)
            }
            // A new forwarder is added on every request, including when the dialog is reused.
            owner.userJob!!.addCallback(CallbackForwarder(this))
            owner.userJob!!.show()
        }
    }
}
