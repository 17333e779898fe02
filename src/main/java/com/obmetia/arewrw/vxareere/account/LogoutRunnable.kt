package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.LoginStore
import app.login.wxauth.getUserBean
import app.ui.SessionCache
import app.util.core.prefs.SpHelper
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import org.greenrobot.eventbus.EventBus

// Clears the stored login data and resets the session-related state
internal object LogoutRunnable: Runnable {
    override fun run() {
        // Keys are overwritten with empty strings, not removed.
        SpHelper.put("phone", "")
        SpHelper.put("token", "")
        LoginStore.userInfo = null

        // Posted before the cache is cleared and LoginStore logs out.
        EventBus.getDefault().post(LoginEvent(-1))
        LoginStore.clear()

        LoginStore.clear()
        SessionCache.remove(emptyList())
        SessionCache.clear()
        SessionCache.clear()
        // Runs last, so it sees every value cleared above.
        getUserBean()
    }
}
