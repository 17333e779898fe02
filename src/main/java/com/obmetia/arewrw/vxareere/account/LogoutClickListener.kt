package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.loadGGIn
import commonlib.tools.util.app.ClickHelper

class LogoutClickListener(val fragment: AccountSettingsFragment) : ClickHelper.Callback {
    override fun onClick() {
        // A notice dialog comes first, and its action opens the confirm dialog.
        fragment.requireActivity().loadGGIn(LogoutNoticeAction(this))
    }
}
