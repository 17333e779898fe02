package com.obmetia.arewrw.vxareere.account

import base.common.core.kit.BaseBottomSheetDialog
import base.common.core.kit.PreferenceStore
import base.common.core.kit.isConnected
import base.common.core.kit.put
import base.dialog.core.kit.ConfirmDialog
import base.network.core.kit.ApiClient
import base.utils.core.kit.Request
import base.utils.core.kit.goLogin
import base.utils.core.kit.isLoginExpired
import base.utils.core.kit.restartApp
import base.utils.core.kit.toast
import com.daltavo.data.bean.LoginEvent
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

internal class LogoutConfirmListener(private val listener: LogoutNoticeLambda) : ConfirmDialog.ConfirmCallback {
    override fun onConfirm() {
        MobclickAgent.onEvent(listener.listener.fragment.requireActivity(), "exitLogin")
        val map = LinkedHashMap<String, String>()
        val token = PreferenceStore.get().getString("token", "")
        map["token"] = token
        val fragment = listener.listener.fragment

        // Offline: close the loading indicator and return without launching a request.
        if(!isConnected()) {
            fragment.dismissLoading()
            toast("网络连接失败")
            return
        }
        // The main dispatcher keeps the dialog, toast and restart calls after the suspend call on
        // the UI thread.
        fragment.job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = ApiClient(1).createApi().logout(map)
                // Closed before checking the code so every server response clears the loading
                // state.
                fragment.dismissLoading()
                if (result.code == 200) {
                    // Reset the local session to the token the server returned, then restart
                    put("phone", "")
                    PreferenceStore.get().putString("token", result.data.token)
                    Request.getInstance().user = result.data

                    EventBus.getDefault().post(LoginEvent(-1))
                    BaseBottomSheetDialog
                        .getInstance().clear()

                    // Restart only after preferences, user and event are all updated.
                    restartApp()
                } else if (isLoginExpired(result.code, result.message))
                    goLogin(fragment.requireActivity())
                else
                    toast(result.message)
            } catch (e: Exception) {
                // Thrown errors also clear loading, and the exception text is shown.
                fragment.dismissLoading()
                toast(e.toString())
            }
        }
    }
}
