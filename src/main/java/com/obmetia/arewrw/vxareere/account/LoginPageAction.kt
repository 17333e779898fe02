/*
 * A loadGGIn callback that opens the login page with tag 1.
 */
package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.openLoginPage

class LoginPageAction(private val listener: HeadItemListener) : ()->Unit {
    override fun invoke() {
        // The page opens from the listener's activity, not from this action.
        openLoginPage(listener.activity, 1)
    }
}
