package com.obmetia.arewrw.vxareere.account

import android.content.Intent
import com.umeng.analytics.MobclickAgent
import app.account.base.core.LoginGate
import app.common.base.core.BookTypeSelectorDialog

/**
 * Logs the feedback event before opening the screen, with the same request code 888.
 */
internal class FeedbackListener(private val owner: AccountSettingsFragment) : BookTypeSelectorDialog.Listener {
    override fun onRequested() {
        LoginGate.requireLogin(owner.requireActivity()) {
            MobclickAgent.onEvent(owner.requireActivity(), "feedback")
            owner.startActivityForResult(Intent(owner.requireActivity(), FeedbackActivity::class.java), 888)
        }
    }
}
