/*
 * The fragment-side version of the password row. The bound-phone check runs inside loadGGIn, so it
 * reads the login state at the moment the callback runs. Because the fragment starts the screen,
 * the result comes back to the fragment's onActivityResult rather than to MineActivity's, as it
 * does with PasswordAction.
 */
package com.obmetia.arewrw.vxareere.account

import android.content.Intent
import com.umeng.analytics.MobclickAgent
import app.login.wxauth.isPhoneBound
import app.login.wxauth.loadGGIn
import app.login.wxauth.showToast
import com.obmetia.arewrw.vxareere.mxjdgetss.AccountSettingsActivity
import commonlib.tools.util.app.ClickHelper

/**
 * Opens the password screen only for a logged-in user; otherwise shows a toast.
 */
internal class PasswordClickListener(private val owner: AccountSettingsFragment) : ClickHelper.Callback {
    override fun onClick() {
        owner.requireActivity().loadGGIn {
            if (isPhoneBound()) {
                // Request code 888 is also used by FeedbackListener.
                owner.startActivityForResult(Intent(owner.requireActivity(), AccountSettingsActivity::class.java), 888)
                MobclickAgent.onEvent(owner.requireActivity(), "password")
            } else {
                showToast("请先登录")
            }
        }
    }
}
