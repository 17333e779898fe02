package com.obmetia.arewrw.vxareere.account

import lib.dialog.base.common.ConfirmDialog

class CallbackForwarder(
    val action: ShowDialogAction,
) : ConfirmDialog.OnConfirmListener {
    override fun onConfirm()  {
        // The confirm goes to the fragment held by the action.
        action.fragment.handleConfirm()
    }
}
