package com.obmetia.arewrw.vxareere.account

import lib.ui.base.common.UiHelper
import lib.util.base.common.EventClickHelper

class VersionCheckListener(
    val fragment: AccountSettingsFragment,
    ) : EventClickHelper.OnEventClickListener {
    override fun onEventClick() {
        // requireActivity throws if the fragment is not attached when the click arrives.
        val activity = fragment.requireActivity()
        UiHelper.checkAndRun(activity, VersionCheckAction(this))
    }
}
