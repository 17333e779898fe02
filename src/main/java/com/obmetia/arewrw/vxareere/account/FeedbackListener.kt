package com.obmetia.arewrw.vxareere.account

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.login.wxauth.loadGGIn
import com.daltavo.app.ui.account.MineActivity
import com.umeng.analytics.MobclickAgent
import commonlib.tools.util.app.ClickHelper

/**
 * Logs the feedback event before opening the screen, with the same request code 888, for either
 * host of the account page: the activity or the fragment (which then gets the result itself).
 */
class FeedbackListener private constructor(
    private val host: () -> FragmentActivity,
    private val start: (Intent) -> Unit
) : ClickHelper.Callback {

    constructor(activity: MineActivity) : this({ activity }, { activity.startActivityForResult(it, 888) })

    constructor(owner: AccountSettingsFragment) : this({ owner.requireActivity() }, { owner.startActivityForResult(it, 888) })

    override fun onClick() {
        val activity = host()
        activity.loadGGIn {
            MobclickAgent.onEvent(activity, "feedback")
            val intent = Intent(activity, FeedbackActivity::class.java)
            // Request code 888 lets the activity tell this result apart from other started
            // activities.
            start(intent)
        }
    }
}
