package com.daltavo.app.ui.home

import android.widget.TextView
import com.components.dialog.label.AccountTypeDialog
import com.yl.account.nnjz.R
import core.data.app.base.isNetworkConnected
import core.util.app.base.isNetworkAvailable
import core.util.app.base.showToast

class HomeBillAccountTypeListener(private val fragment: HomeBillFragment) : AccountTypeDialog.OnAccountTypeListener {
    override fun onSelected(position: Int) {
        HomeBillFragment.selectAccountType(fragment, position)
    }

    /**
     * The label switches to the new type before any reload. Remote data loads only when both
     * network checks pass. If only isNetworkAvailable passes, a toast shows and nothing reloads.
     * Otherwise, bills come from local records.
     */
    override fun onDelete(type: Int) {
        (fragment.findCachedViewById(R.id.tv_account_type) as TextView).text =
            HomeBillFragment.accountTypeNameAt(fragment, type)

        if (isNetworkAvailable()) {
            if (isNetworkConnected()) {
                fragment.showLoadingDialog(R.string.hint_loading_data)
                fragment.setHeaderShown(false)
                fragment.setFooterShown(false)
                fragment.requestData()
            } else {
                showToast("网络连接失败")
            }
        } else {
            fragment.setHeaderShown(false)
            fragment.setFooterShown(false)
            fragment.showLocalBills()
        }
    }
}
