package com.obmetia.arewrw.vxareere.account

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.account.dialog.WarmTipDialog.WarmTipListener as LogoutCallback
import app.api.config.ApiClient as HandlerG
import app.util.core.prefs.SpHelper as SpUtil
import com.daltavo.app.ui.account.MineActivity as AccountActivity
import common.ext.core.helper.AppExt as CommonUtils
import commonlib.tools.util.app.NetworkUtils as NetworkUtil
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogoutListener(private val activity: AccountActivity) : LogoutCallback {
    override fun onConfirm() {
        // Without a connection no request is sent, but the loading indicator is still dismissed.
        if (NetworkUtil.isNetworkAvailable()) {
            MobclickAgent.onEvent(activity, "logoutAccount")
            val token = SpUtil.get().getString("token", "")
            // The running request is kept on the activity
            activity.job = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val api = HandlerG(1).createApi()
                    val response = api.writeOff(token)
                    // Loading is dismissed before the result is inspected, so every response code
                    // clears it; the catch block covers thrown failures.
                    activity.hideLoading()
                    if (response.code == 200) {
                        Toast.makeText(activity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                        // Runs LogoutTask after 3000 ms, matching the three seconds promised in
                        // the toast above.
                        Handler(Looper.getMainLooper()).postDelayed(LogoutTask(activity), 3000)
                    } else if (CommonUtils.isTokenExpired(response.code, response.message)) {
                        CommonUtils.toLogin(activity)
                    } else {
                        CommonUtils.showToast(response.message)
                    }
                } catch (e: Exception) {
                    activity.hideLoading()
                    CommonUtils.showToast(e.toString())
                }
            }
        } else {
            activity.hideLoading()
            CommonUtils.showToast("网络连接失败")
        }
    }
}
