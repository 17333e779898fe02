package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.openLoginPage

class RefreshAction(private val listener: RefreshItemListener) : ()->Unit {
    override fun invoke() {
        // The page opens from the listener's activity, not from this action.
        openLoginPage(listener.activity, 1)
    }
}
