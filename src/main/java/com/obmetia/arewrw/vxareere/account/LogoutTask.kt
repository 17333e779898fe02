/*
 * Signs the user out for MineActivity: blanks the stored phone and token, drops the current user,
 * posts LoginEvent(-1), then clears LoginStore and SessionCache and sets result 1000.
 */
package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.LoginStore
import app.login.wxauth.getUserBean
import app.ui.SessionCache
import app.util.core.prefs.SpHelper
import com.daltavo.app.ui.account.MineActivity
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import org.greenrobot.eventbus.EventBus

internal class LogoutTask(val activity: MineActivity) : Runnable {
    override fun run() {
        //清除数据
        SpHelper.put("phone", "")
        SpHelper.put("token", "")
        LoginStore.userInfo = null
        // Posted only after phone, token and the current user are cleared.
        EventBus.getDefault().post(LoginEvent(-1))
        LoginStore.clear()
        // Result code 1000 goes back with the activity's own launching intent as its data.
        activity.setResult(1000, activity.intent)
        LoginStore.clear()
        SessionCache.setValue(emptyList())
        SessionCache.clear()
        SessionCache.clear()
        getUserBean()
    }
}
