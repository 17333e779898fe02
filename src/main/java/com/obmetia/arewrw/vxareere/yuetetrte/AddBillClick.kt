/*
 * Handles the home screen's add-bill button. Once requestAllPermission runs its callback, it opens
 * BillEditActivity with the trimmed account-type label text as the accountType extra, and expects
 * a result under request code 100.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import android.content.Intent
import android.widget.TextView
import app.book.dialog.selector.HomeButtonClick
import app.common.util.permission.PermissionUtils
import com.obmetia.arewrw.vxareere.yuetetrte.billedit.BillEditActivity
import com.yl.account.nnjz.R

class AddBillClick(private val fragment: HomeBillFragment) : HomeButtonClick.Callback {
    override fun onCallback() {
        PermissionUtils
            .requestAllPermission(fragment.requireActivity()) {
                // Launching through the fragment rather than its activity sends the result back to
                // HomeBillFragment's onActivityResult.
                fragment.startActivityForResult(
                    Intent(
                        fragment.activity,
                        BillEditActivity::class.java
                    ).putExtra(
                        "accountType",
                        fragment.requireView().findViewById<TextView>(R.id.tv_account_type).text.toString().trim()
                    ), 100
                )
            }
    }
}
