/*
 * Runs the logout request after the user confirms the warm-tip dialog, reaching the fragment
 * through the notice action and its click listener. It records an analytics event, sends the
 * stored token, and stops early with a toast when there is no network. Otherwise a main-thread
 * coroutine, kept in the fragment's job, calls the logout API and, on code 200, stores the
 * returned token and user data, posts a login event, clears the login store and restarts the app.
 */
package com.obmetia.arewrw.vxareere.account

import app.account.dialog.WarmTipDialog
import app.api.config.ApiClient
import app.login.wxauth.LoginStore
import app.login.wxauth.isNeedLogin
import app.login.wxauth.restartApp
import app.login.wxauth.showToast
import app.util.core.prefs.SpHelper
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import common.ext.core.helper.AppExt
import commonlib.tools.util.app.NetworkUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

internal class LogoutConfirmListener(private val listener: LogoutNoticeAction) : WarmTipDialog.WarmTipListener {
    override fun onConfirm() {
        MobclickAgent.onEvent(listener.listener.fragment.requireActivity(), "exitLogin")
        val map = LinkedHashMap<String, String>()
        // A missing token is sent as an empty string.
        val token = SpHelper.getString("token", "")
        map["token"] = token
        val fragment = listener.listener.fragment

        // No coroutine is started in this case, so the fragment's job is left unchanged.
        if(!NetworkUtils.isNetworkAvailable()) {
            fragment.dismissLoading()
            showToast("网络连接失败")
            return
        }
        // The main dispatcher keeps the dialog, showToast and restart calls after the suspend call on
        // the UI thread.
        fragment.job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = ApiClient(1).createService().logoutAccount(map)
                fragment.dismissLoading()
                if (result.code == 200) {
                    // Reset the local session to the token the server returned, then restart
                    SpHelper.put("phone", "")
                    SpHelper.put("token", result.data.token)
                    LoginStore.userInfo = result.data

                    EventBus.getDefault().post(LoginEvent(-1))
                    LoginStore
                        .clear()

                    restartApp()
                } else if (isNeedLogin(result.code, result.message))
                    AppExt.toLogin(fragment.requireActivity())
                else
                    showToast(result.message)
            } catch (e: Exception) {
                fragment.dismissLoading()
                showToast(e.toString())
            }
        }
    }
}
