package com.obmetia.arewrw.vxareere.account

import app.util.core.prefs.SpHelper as BaseBottomSheetDialog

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
