/*
 * Deferred action that, when invoked, saves the given push on/off choice under the "isPush"
 * preference.
 */
package com.obmetia.arewrw.vxareere.account

import app.util.core.prefs.SpHelper

class PushSettingAction(private val isChecked:Boolean) : ()->Unit {
    override fun invoke() {
        SpHelper.put(
            "isPush",
            this.isChecked
        )
    }
}
