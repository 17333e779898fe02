package com.obmetia.arewrw.vxareere.account

import app.agreement.AgreementStorage
import app.agreement.Emitter
import app.ui.AppConfig
import app.ui.BaseBottomSheetDialog
import app.ui.SessionCache
import app.ui.SettingsStore
import app.ui.UserPrefs
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import org.greenrobot.eventbus.EventBus

internal class LogoutTask(val coroutine: LogoutCoroutine) : Runnable {
    override fun run() {
        //清除数据
        UserPrefs.put("phone", "")
        SettingsStore.getInstance().putString("token", "")
        Emitter.getInstance().accessKey=null
        // Posted only after phone, token and access key are cleared.
        EventBus.getDefault().post(LoginEvent(-1))
        BaseBottomSheetDialog.getInstance().reset()
        val activity = coroutine.listener.activity
        // Result code 1000 returns the activity's own intent to its caller.
        activity.setResult(1000, activity.intent)
        AgreementStorage.clear()
        SessionCache.setValue(emptyList())
        SessionCache.clear()
        SessionCache.refresh()
        AppConfig.getInstance().reload()
    }
}
