package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.LoginStore as AgreementStorage
import app.login.wxauth.LoginStore as BaseBottomSheetDialog
import app.login.wxauth.getUserBean
import app.ui.SessionCache
import app.util.core.prefs.SpHelper as SettingsStore
import app.util.core.prefs.SpHelper as UserPrefs
import com.daltavo.app.ui.account.MineActivity as AccountActivity
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import org.greenrobot.eventbus.EventBus

internal class LogoutTask(val activity: AccountActivity) : Runnable {
    override fun run() {
        //清除数据
        UserPrefs.put("phone", "")
        SettingsStore.getInstance().putString("token", "")
        AgreementStorage.getInstance().current = null
        // Posted only after phone, token and access key are cleared.
        EventBus.getDefault().post(LoginEvent(-1))
        BaseBottomSheetDialog.getInstance().clear()
        // Result code 1000 returns the activity's own intent to its caller.
        activity.setResult(1000, activity.intent)
        AgreementStorage.clear()
        SessionCache.setValue(emptyList())
        SessionCache.clear()
        SessionCache.refresh()
        getUserBean()
    }
}
