/*
 * Runs as the callback handed to loadGGIn and builds a fresh dialog on every call instead of
 * reusing one. Because confirm starts LogoffActivity from MineActivity, the result reaches that
 * activity's onActivityResult with request code 1000.
 */
package com.obmetia.arewrw.vxareere.account

import android.content.Intent
import app.account.dialog.WarmTipDialog

/**
 * The cancel-account row of the activity host: the notice dialog, whose confirm leads on to the
 * logoff agreement screen for request 1000.
 */
class CancelAccountNoticeAction(private val listener: CancelAccountItemListener) : () -> Unit {
    override fun invoke() {
        val activity = listener.activity
        WarmTipDialog(activity, "注销后账户数据将无法恢复，确定注销吗？").apply {
            setListener(object : WarmTipDialog.WarmTipListener {
                override fun onConfirm() {
                    activity.startActivityForResult(Intent(activity, LogoffActivity::class.java), 1000)
                }
            })
            show()
        }
    }
}
