/*
 * Handles the home screen's profile button. Once requestAllPermission runs its callback, it opens
 * MineActivity through the fragment with request code 888, so the result returns to
 * HomeBillFragment's onActivityResult.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import android.content.Intent
import app.book.dialog.selector.HomeButtonClick
import app.common.util.permission.PermissionUtils
import com.daltavo.app.ui.account.MineActivity

class MineClick(private val fragment: HomeBillFragment) : HomeButtonClick.Callback {
    override fun onCallback() {
        PermissionUtils
            .requestAllPermission(fragment.requireActivity()) {
                fragment.startActivityForResult(
                    Intent(
                        fragment.activity,
                        MineActivity::class.java
                    ), 888
                )
            }
    }
}
