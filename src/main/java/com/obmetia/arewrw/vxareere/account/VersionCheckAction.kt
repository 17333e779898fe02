/*
 * Builds an update-check request with fixed source, config key and the activity's channel, then
 * launches the check on the main dispatcher only when the network is available, handing the job to
 * the host; otherwise it shows a toast.
 */
package com.obmetia.arewrw.vxareere.account

import androidx.fragment.app.FragmentActivity
import com.bookkeeping.data.bean.AppVersionRequest
import com.umeng.analytics.MobclickAgent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import common.ext.core.helper.AppExt
import commonlib.tools.util.app.NetworkUtils
import lib.util.base.common.AppVersionHelper

class VersionCheckAction(val activity: FragmentActivity, val keepJob: (Job) -> Unit) : () -> Unit {

    override fun invoke() {
        MobclickAgent.onEvent(activity, "jcgx")
        val bean = AppVersionRequest()
        bean.appSource = "nnjz"
        bean.channelName = AppVersionHelper.getChannel(activity)
        bean.configKey = "version_message_info"
        // Offline, only the toast is shown and the host's job keeps its previous value.
        if (NetworkUtils.isNetworkAvailable()) {
            // The scope has no parent job, so the launched check can only be cancelled through the
            // job passed to keepJob.
            keepJob(CoroutineScope(Dispatchers.Main).launch {
                activity.checkForUpdate(bean)
            })
        } else {
            AppExt.showToast("网络连接失败")
        }
    }

}
