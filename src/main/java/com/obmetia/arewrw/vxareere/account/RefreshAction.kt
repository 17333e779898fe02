package com.obmetia.arewrw.vxareere.account

import app.agreement.AgreementStorage

class RefreshAction(private val listener: RefreshItemListener) : ()->Unit {
    override fun invoke() {
        // The page opens from the listener's activity, not from this action.
        AgreementStorage.openPage(listener.activity, 1)
    }
}
