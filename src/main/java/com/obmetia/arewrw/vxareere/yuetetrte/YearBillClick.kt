/*
 * Handles the home screen's yearly-bill button. Inside the permission callback it also checks
 * isGranted with argument 1, and only then logs a bill analytics event and opens YearBillActivity
 * for a result.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import android.content.Intent
import android.widget.TextView
import app.book.dialog.selector.HomeButtonClick
import app.common.util.permission.PermissionUtils
import com.obmetia.arewrw.vxareere.yuetetrte.billedit.YearBillActivity
import com.umeng.analytics.MobclickAgent
import com.yl.account.nnjz.R

class YearBillClick(private val fragment: HomeBillFragment) : HomeButtonClick.Callback {
    override fun onCallback() {
        PermissionUtils
            .requestAllPermission(fragment.requireActivity()) {
                // If this check fails, the click does nothing further, with no message or retry.
                if (PermissionUtils.isGranted(fragment.requireActivity(), 1)) {
                    MobclickAgent.onEvent(fragment.activity, "bill")
                    val intent =
                        Intent(fragment.activity, YearBillActivity::class.java).apply {
                            // The account-type label goes through
                            // HomeBillFragment.lookupAccountType first, unlike AddBillClick, which
                            // sends the trimmed label text as is.
                            putExtra(
                                "accountType",
                                HomeBillFragment.lookupAccountType(fragment, fragment.requireView()
                                    .findViewById<TextView>(R.id.tv_account_type).text.toString().trim())
                            )
                            // chooseMonth carries HomeBillFragment.currentMonth rather than text
                            // read from tv_home_date.
                            putExtra(
                                "chooseMonth",
                                HomeBillFragment.currentMonth(fragment)
                            )
                        }
                    // Shares request code 888 with MineClick.
                    fragment.startActivityForResult(intent, 888)
                }
            }

    }
}
