/*
 * On menu confirm, inside HomeGate.runChecked, logs an "outTo" analytics event. If
 * HomeGate.checkAccess with argument 1 passes, it opens ExportBillActivity for a result, passing
 * the current account type.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import com.obmetia.arewrw.vxareere.yuetetrte.yenskkss.ExportBillActivity
import android.content.Intent
import android.widget.TextView
import com.umeng.analytics.MobclickAgent
import com.yl.account.nnjz.R
import common.account.core.util.HomeGate
import common.tools.support.helper.HomeMenuAction

internal class ExportCallback(private val fragment: HomeBillFragment) : HomeMenuAction.Callback {
    override fun onConfirm() {
        HomeGate.runChecked(fragment.requireActivity()) {
            MobclickAgent.onEvent(fragment.activity, "outTo")
            // If the check fails, nothing is launched, but the analytics event has already been
            // sent.
            if (HomeGate.checkAccess(fragment.requireActivity(), 1)) {
                val intent = Intent(fragment.activity, ExportBillActivity::class.java)
                // The account type comes from the tv_account_type label. It is trimmed of
                // surrounding whitespace and turned into a code by accountTypeCode.
                intent.putExtra(
                    "accountType",
                    fragment.accountTypeCode(
                        fragment.requireView()
                            .findViewById<TextView>(R.id.tv_account_type)
                            .text.toString().trim()
                    )
                )
                fragment.startActivityForResult(intent, 888)
            }
        }
    }
}
