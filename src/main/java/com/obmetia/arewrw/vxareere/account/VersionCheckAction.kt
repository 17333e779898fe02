package com.obmetia.arewrw.vxareere.account

import com.bookkeeping.data.bean.AppVersionRequest as ConfigRequest
import com.umeng.analytics.MobclickAgent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import common.ext.core.helper.AppExt as UiHelper
import commonlib.tools.util.app.NetworkUtils as NetworkHelper
import lib.util.base.common.AppVersionHelper as ChannelHelper

class VersionCheckAction(val listener: VersionCheckListener) : () -> Unit {

    override fun invoke() {
        // The analytics event is recorded before the network check, so offline taps are counted
        // too.
        MobclickAgent.onEvent(listener.fragment.requireActivity(), "jcgx")
        val bean = ConfigRequest()
        bean.appSource = "nnjz"
        bean.channelName = ChannelHelper.getChannel(listener.fragment.requireActivity())
        bean.configKey = "version_message_info"
        // Offline, only the toast is shown and checkUpdateJob keeps its previous value.
        if (NetworkHelper.isNetworkAvailable()) {
            listener.fragment.checkUpdateJob = CoroutineScope(Dispatchers.Main).launch {
                listener.fragment.requireActivity().UpdateCheckCoroutine(bean)
            }
        } else {
            UiHelper.showToast("网络连接失败")
        }
    }

}
