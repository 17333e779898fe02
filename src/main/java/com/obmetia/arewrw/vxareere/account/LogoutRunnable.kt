package com.obmetia.arewrw.vxareere.account

import app.login.wxauth.LoginStore as DataCache
import app.login.wxauth.LoginStore as Emitter
import app.login.wxauth.LoginStore as LoginGate
import app.login.wxauth.getUserBean
import app.ui.SessionCache as PageFactory
import app.util.core.prefs.SpHelper as MonthPickerDialog
import app.util.core.prefs.SpHelper as SpStore
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import org.greenrobot.eventbus.EventBus

// Clears the stored login data and resets the session-related state
internal object LogoutRunnable: Runnable {
    override fun run() {
        // Keys are overwritten with empty strings, not removed.
        MonthPickerDialog.put("phone", "")
        SpStore.get().put("token", "")
        Emitter.getInstance().current = null

        // Posted before the cache is cleared and LoginGate logs out.
        EventBus.getDefault().post(LoginEvent(-1))
        DataCache.getInstance().clear()

        LoginGate.clear()
        PageFactory.remove(emptyList())
        PageFactory.clear()
        PageFactory.reset()
        // Runs last, so it sees every value cleared above.
        getUserBean()
    }
}
