package com.obmetia.arewrw.vxareere.account

import android.content.Intent
import app.common.CommonUtils
import app.utils.OptionsDialog.FeedbackCallback
import com.umeng.analytics.MobclickAgent

class FeedbackListener(private val activity: AccountActivity) : FeedbackCallback {
    override fun onFeedback() {
        CommonUtils.run(activity) {
            MobclickAgent.onEvent(activity, "feedback")
            val intent = Intent(activity, FeedbackActivity::class.java)
            // Request code 888 lets the activity tell this result apart from other started
            // activities.
            activity.startActivityForResult(intent, 888)
        }
    }
}
