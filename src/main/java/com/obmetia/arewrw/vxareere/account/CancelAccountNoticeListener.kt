/*
 * The confirm handler of the fragment's cancel-account notice; it only forwards to the fragment's
 * openLogoff.
 */
package com.obmetia.arewrw.vxareere.account

import app.account.dialog.WarmTipDialog

class CancelAccountNoticeListener(
    val fragment: AccountSettingsFragment,
) : WarmTipDialog.WarmTipListener {
    override fun onConfirm()  {
        fragment.openLogoff()
    }
}
