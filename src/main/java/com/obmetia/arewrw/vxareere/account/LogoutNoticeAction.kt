/*
 * Shows the logout notice on the fragment's activity, which it reaches through listener.fragment;
 * requireActivity throws if the fragment is detached when this runs. Confirm goes to
 * LogoutConfirmListener.
 */
package com.obmetia.arewrw.vxareere.account

import app.account.dialog.WarmTipDialog

internal class LogoutNoticeAction(val listener: LogoutClickListener) : () -> Unit {
    override fun invoke() {
        WarmTipDialog(
            listener.fragment.requireActivity(),
            "退出后不会删除任何历史数据，下次登录依然可以使用本账号，但记账提醒需要登录后重新设定"
        ).apply {
            // The confirm callback gets this action so it can reach the fragment through listener.
            setListener(LogoutConfirmListener(this@LogoutNoticeAction))
            show()
        }

    }
}
