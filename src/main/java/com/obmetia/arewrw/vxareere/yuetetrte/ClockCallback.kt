/*
 * Inside HomeGate.runChecked, a menu confirm logs a "clock" analytics event and opens
 * ReminderListActivity for a result.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import android.content.Intent
import com.umeng.analytics.MobclickAgent
import common.account.core.util.HomeGate
import common.tools.support.helper.HomeMenuAction

internal class ClockCallback(private val fragment: HomeBillFragment) : HomeMenuAction.Callback {
    override fun onConfirm() {
        HomeGate.runChecked(fragment.requireActivity()) {
            MobclickAgent.onEvent(fragment.activity, "clock")
            // Started through the fragment, so the result goes to the fragment; code 888 is also
            // what ExportCallback uses.
            fragment.startActivityForResult(Intent(fragment.activity, ReminderListActivity::class.java), 888)
        }
    }
}
