package com.obmetia.arewrw.vxareere.account

import base.common.core.kit.SettingItemView
import base.utils.core.kit.showNoticeDialog

class LogoutClickListener(val fragment: AccountSettingsFragment) : SettingItemView.ClickListener {
    override fun onLogout() {
        // A notice dialog comes first, and its lambda opens the confirm dialog.
        fragment.requireActivity().showNoticeDialog(LogoutNoticeLambda(this))
    }
}
