/*
 * Invoked as a no-argument function, it shows a warning dialog over the account activity, with
 * LogoutDialogCallback as listener.
 */
package com.obmetia.arewrw.vxareere.account

import app.account.dialog.WarmTipDialog

class LogoutDialogAction(val logoutAction: LogoutAction) : () -> Unit {
    override fun invoke() {
        val dialog = WarmTipDialog(logoutAction.activity, "退出后不会删除任何历史数据，" +
                "下次登录依然可以使用本账号，但记账提醒需要登录后重新设定")
        dialog.setListener(LogoutDialogCallback(this))

        dialog.show()
    }
}
