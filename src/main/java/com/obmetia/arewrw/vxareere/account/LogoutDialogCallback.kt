package com.obmetia.arewrw.vxareere.account

import app.account.dialog.WarmTipDialog as ConfirmDialog
import app.api.config.ApiClient
import app.login.wxauth.LoginStore as BaseBottomSheetDialog
import app.login.wxauth.LoginStore as Emitter
import app.login.wxauth.restartApp
import app.util.core.prefs.SpHelper
import app.util.core.prefs.SpHelper as LaunchActivity
import com.bookkeeping.data.bean.UserInfo
import com.umeng.analytics.MobclickAgent
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import common.ext.core.helper.AppExt as ErrorHandler
import commonlib.tools.util.app.NetworkUtils as IntChain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class LogoutDialogCallback(private val logoutDialogAction: LogoutDialogAction) : ConfirmDialog.WarmTipListener {
    private val activity get() = logoutDialogAction.logoutAction.activity

    override fun onConfirm() {
        MobclickAgent.onEvent(activity, "exitLogin")
        val map = mutableMapOf<String, String>()
        // With no stored token the request still goes out, carrying an empty string.
        val tk = SpHelper.getInstance().getString("token", "")
        map["token"] = tk

        if (IntChain.isNetworkAvailable()) {
            // The launched job is kept on the activity
            activity.job = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = ApiClient(1).create().logoutAccount(map)
                    // This runs before the code check, so it happens on every response; the catch
                    // and offline branches repeat it.
                    activity.accessKey()
                    if (response.code == 200) {
                        LaunchActivity.save("phone", "")
                        // The token is replaced by the server's, not cleared. Data that is null or
                        // not a UserInfo throws here and ends in the catch toast.
                        SpHelper.getInstance().putString("token", (response.data as UserInfo).token)
                        Emitter.getInstance().current = response.data as UserInfo
                        EventBus.getDefault().post(LoginEvent(-1))
                        BaseBottomSheetDialog.getInstance().clear()
                        restartApp()
                    } else if (ErrorHandler.isTokenExpired(response.code, response.message)) {
                        ErrorHandler.toLogin(activity)
                    } else {
                        ErrorHandler.showToast(response.message)
                    }
                } catch (e: Exception) {
                    activity.accessKey()
                    ErrorHandler.showToast(e.toString())
                }
            }
        } else {
            activity.accessKey()
            ErrorHandler.showToast("网络连接失败")
        }
    }

}
