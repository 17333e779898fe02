package com.obmetia.arewrw.vxareere.account

import android.content.Intent
import app.agreement.AgreementStorage
import com.umeng.analytics.MobclickAgent

class LoginGuardAction(private val listener: LoginItemListener) : ()->Unit {
    override fun invoke() {
        if (AgreementStorage.isLoggedIn()) {
            // Results from PasswordActivity come back with request code 888.
            listener.activity.startActivityForResult(
                Intent(
                    listener.activity,
                    PasswordActivity::class.java
                ),
                888
            )
            MobclickAgent.onEvent(listener.activity, "password")
        } else {
            // When logged out, only a toast shows; nothing opens and no event is logged.
            AgreementStorage.showToast("请先登录")
        }
    }
}
