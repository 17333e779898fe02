/*
 * Logs a "privacy" analytics event, then opens the privacy agreement web page on the listener's
 * activity; PrivacyItemListener passes it to loadGGIn.
 */
package com.obmetia.arewrw.vxareere.account

import commonlib.web.ui.page.launcher.WebPageLauncher
import com.umeng.analytics.MobclickAgent

class PrivacyAction(private val listener: PrivacyItemListener) : ()->Unit {
    override fun invoke() {
        MobclickAgent.onEvent(listener.activity, "privacy")
        WebPageLauncher.open(
            listener.activity,
            "privacy_agreement",
            "隐私协议",
            1
        )
    }
}
