package com.obmetia.arewrw.vxareere.account

import app.base.core.shared.BaseBottomSheetDialog
import app.base.core.shared.IntChain
import app.base.core.shared.LaunchActivity
import app.base.core.shared.SpHelper
import app.common.core.shared.Emitter
import app.common.core.shared.ErrorHandler
import app.dialog.core.shared.ConfirmDialog
import app.network.core.shared.ApiClient
import com.umeng.analytics.MobclickAgent
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.uwtyetx.xnhdes.ioeuyes.UserInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class LogoutDialogCallback(private val logoutDialogAction: LogoutDialogAction) : ConfirmDialog.Callback {
    private val activity get() = logoutDialogAction.logoutAction.activity

    override fun accessKey() {
        MobclickAgent.onEvent(activity, "exitLogin")
        val map = mutableMapOf<String, String>()
        // With no stored token the request still goes out, carrying an empty string.
        val tk = SpHelper.getInstance().getString("token", "")
        map["token"] = tk

        if (IntChain.accessKey()) {
            // The launched job is kept on the activity
            activity.job = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = ApiClient(1).create().loginRemoteDataSource(map)
                    // This runs before the code check, so it happens on every response; the catch
                    // and offline branches repeat it.
                    activity.accessKey()
                    if (response.code == 200) {
                        LaunchActivity.save("phone", "")
                        // The token is replaced by the server's, not cleared. Data that is null or
                        // not a UserInfo throws here and ends in the catch toast.
                        SpHelper.getInstance().putString("token", (response.data as UserInfo).token)
                        Emitter.accessKey().accessKey = response.data as UserInfo
                        EventBus.getDefault().post(LoginEvent(-1))
                        BaseBottomSheetDialog.getInstance().accessKey()
                        ErrorHandler.finishAll()
                    } else if (ErrorHandler.handleErrorCode(response.code, response.message)) {
                        ErrorHandler.accessKey(activity)
                    } else {
                        ErrorHandler.toast(response.message)
                    }
                } catch (e: Exception) {
                    activity.accessKey()
                    ErrorHandler.toast(e.toString())
                }
            }
        } else {
            activity.accessKey()
            ErrorHandler.toast("网络连接失败")
        }
    }

}
