package com.obmetia.arewrw.vxareere.account

import base.common.core.kit.BaseBottomSheetDialog

/**
 * Stores the switch state captured at construction under "isPush".
 */
internal class PushSwitchLambda(private val isChecked: Boolean) : () -> Unit {
    override fun invoke() {
        BaseBottomSheetDialog
            .getInstance()
            .putBoolean("isPush", isChecked)
    }
}
