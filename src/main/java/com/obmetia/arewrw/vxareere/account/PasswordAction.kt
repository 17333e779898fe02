/*
 * The loadGGIn callback for MineActivity's password row. A user with a bound phone gets
 * AccountSettingsActivity, started from the activity, and a password analytics event; anyone else
 * gets a toast. PasswordClickListener does the same work from the fragment.
 */
package com.obmetia.arewrw.vxareere.account

import android.content.Intent
import app.login.wxauth.isPhoneBound
import app.login.wxauth.showToast
import com.obmetia.arewrw.vxareere.mxjdgetss.AccountSettingsActivity
import com.umeng.analytics.MobclickAgent

class PasswordAction(private val listener: PasswordItemListener) : ()->Unit {
    override fun invoke() {
        if (isPhoneBound()) {
            // Results from AccountSettingsActivity come back with request code 888.
            listener.activity.startActivityForResult(
                Intent(
                    listener.activity,
                    AccountSettingsActivity::class.java
                ),
                888
            )
            // The event is logged once the start call returns, whatever the screen later reports.
            MobclickAgent.onEvent(listener.activity, "password")
        } else {
            // When logged out, only a toast shows; nothing opens and no event is logged.
            showToast("请先登录")
        }
    }
}
