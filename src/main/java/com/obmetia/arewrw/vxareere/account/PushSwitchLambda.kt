package com.obmetia.arewrw.vxareere.account

import app.util.core.prefs.SpHelper

/**
 * Stores the switch state captured at construction under "isPush".
 */
internal class PushSwitchLambda(private val isChecked: Boolean) : () -> Unit {
    override fun invoke() {
        SpHelper
            .getInstance()
            .putBoolean("isPush", isChecked)
    }
}
