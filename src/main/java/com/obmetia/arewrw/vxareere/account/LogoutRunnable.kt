package com.obmetia.arewrw.vxareere.account

import app.account.base.core.Emitter
import app.account.base.core.LoginGate
import app.common.base.core.DataCache
import app.common.base.core.LoginState
import app.common.base.core.MonthPickerDialog
import app.common.base.core.PageFactory
import app.common.base.core.SpStore
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import org.greenrobot.eventbus.EventBus
import app.collections.util.u306eu306eu3123u3123u4e06_2

// Clears the stored login data and resets the session-related state
internal object LogoutRunnable: Runnable {
    override fun run() {
        // Keys are overwritten with empty strings, not removed.
        MonthPickerDialog.put("phone", "")
        SpStore.get().put("token", "")
        Emitter.getInstance().loginRemoteDataSource = null

        // Posted before the cache is cleared and LoginGate logs out.
        EventBus.getDefault().post(LoginEvent(-1))
        DataCache.getInstance().clear()

        LoginGate.logout()
        PageFactory.remove(u306eu306eu3123u3123u4e06_2.の亇亇亇())
        PageFactory.clear()
        PageFactory.reset()
        // Runs last, so it sees every value cleared above.
        LoginState.getCurrent().refresh()
    }
}
