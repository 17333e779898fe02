/*
 * Runs when the logout dialog is confirmed: it records an analytics event, then sends the saved
 * token to the logout endpoint in a coroutine on the main dispatcher. On success it replaces the
 * saved token with the returned one, posts a LoginEvent, clears login state and restarts the app.
 * The activity is reached through the dialog-action chain, and each path calls dismissLoading on
 * it.
 */
package com.obmetia.arewrw.vxareere.account

import app.account.dialog.WarmTipDialog
import app.api.config.ApiClient
import app.login.wxauth.LoginStore
import app.login.wxauth.restartApp
import app.util.core.prefs.SpHelper
import com.bookkeeping.data.bean.UserInfo
import com.umeng.analytics.MobclickAgent
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import common.ext.core.helper.AppExt
import commonlib.tools.util.app.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class LogoutDialogCallback(private val logoutDialogAction: LogoutDialogAction) : WarmTipDialog.WarmTipListener {
    private val activity get() = logoutDialogAction.logoutAction.activity

    override fun onConfirm() {
        MobclickAgent.onEvent(activity, "exitLogin")
        val map = mutableMapOf<String, String>()
        // If no token is saved, the empty default is still sent.
        val token = SpHelper.getString("token", "")
        map["token"] = token

        if (NetworkUtils.isNetworkAvailable()) {
            // The launched job is kept on the activity
            activity.job = CoroutineScope(Dispatchers.Main).launch {
                try {
                    // Any exception here, including a failed UserInfo cast below, goes to the
                    // catch and is shown as a toast.
                    val response = ApiClient(1).createService().logoutAccount(map)
                    activity.dismissLoading()
                    if (response.code == 200) {
                        SpHelper.put("phone", "")
                        SpHelper.put("token", (response.data as UserInfo).token)
                        LoginStore.userInfo = response.data as UserInfo
                        // LoginEvent(-1) is posted while LoginStore.userInfo still holds the
                        // returned user; only afterwards is the store cleared and the app
                        // restarted.
                        EventBus.getDefault().post(LoginEvent(-1))
                        LoginStore.clear()
                        restartApp()
                    } else if (AppExt.isTokenExpired(response.code, response.message)) {
                        AppExt.toLogin(activity)
                    } else {
                        AppExt.showToast(response.message)
                    }
                } catch (e: Exception) {
                    activity.dismissLoading()
                    AppExt.showToast(e.toString())
                }
            }
        } else {
            activity.dismissLoading()
            AppExt.showToast("网络连接失败")
        }
    }

}
