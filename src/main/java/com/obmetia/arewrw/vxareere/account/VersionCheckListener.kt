package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import commonlib.tools.util.app.ClickHelper as EventClickHelper

class VersionCheckListener(
    val fragment: AccountSettingsFragment,
    ) : EventClickHelper.Callback {
    override fun onClick() {
        // requireActivity throws if the fragment is not attached when the click arrives.
        val activity = fragment.requireActivity()
        activity.loadGGIn(VersionCheckAction(this))
    }
}
