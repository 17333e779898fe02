/*
 * The confirm handler of the account write-off notice on MineActivity. It sends the saved token to
 * writeOff in a coroutine on the main dispatcher and reports the result. On code 200, LogoutTask
 * runs three seconds later; an expired token leads to login, and any other code shows the server's
 * message.
 */
package com.obmetia.arewrw.vxareere.account

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.account.dialog.WarmTipDialog.WarmTipListener
import app.api.config.ApiClient
import app.util.core.prefs.SpHelper
import com.daltavo.app.ui.account.MineActivity
import common.ext.core.helper.AppExt
import commonlib.tools.util.app.NetworkUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WriteOffListener(private val activity: MineActivity) : WarmTipListener {
    override fun onConfirm() {
        // Without a connection no request is sent, but the loading indicator is still dismissed.
        if (NetworkUtils.isNetworkAvailable()) {
            // The event is logged before the request, so it counts attempts, not successes.
            MobclickAgent.onEvent(activity, "logoutAccount")
            val token = SpHelper.getString("token", "")
            // The running request is kept on the activity
            activity.job = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val api = ApiClient(1).createService()
                    val response = api.writeOff(token)
                    // Loading is dismissed before the result is inspected, so every response code
                    // clears it; the catch block covers thrown failures.
                    activity.dismissLoading()
                    if (response.code == 200) {
                        Toast.makeText(activity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                        // Runs LogoutTask after 3000 ms, matching the three seconds promised in
                        // the toast above.
                        Handler(Looper.getMainLooper()).postDelayed(LogoutTask(activity), 3000)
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
