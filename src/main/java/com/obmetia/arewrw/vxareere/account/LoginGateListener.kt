package com.obmetia.arewrw.vxareere.account

import android.content.Intent
import com.umeng.analytics.MobclickAgent
import app.account.base.core.LoginGate
import app.common.base.core.BookTypeSelectorDialog

/**
 * Opens the password screen only for a logged-in user; otherwise shows a toast.
 */
internal class LoginGateListener(private val owner: AccountSettingsFragment) : BookTypeSelectorDialog.Listener {
    override fun onRequested() {
        LoginGate.requireLogin(owner.requireActivity()) {
            if (LoginGate.isLoggedIn()) {
                // Request code 888 is also used by FeedbackListener.
                owner.startActivityForResult(Intent(owner.requireActivity(), PasswordActivity::class.java), 888)
                MobclickAgent.onEvent(owner.requireActivity(), "password")
            } else {
                LoginGate.showToast("请先登录")
            }
        }
    }
}
