package com.daltavo.app.ui.home

import app.login.wxauth.isPhoneBound
import com.daltavo.dialog.label.BookTypeDialogFragment
import com.obmetia.arewrw.vxareere.yuetetrte.HomeBillFragment

class HomeBillAccountTypeListener(private val fragment: HomeBillFragment) : BookTypeDialogFragment.OnAccountTypeListener {
    override fun onSelected(type: Int) {
        HomeBillFragment.selectAccountType(fragment, type)
    }

    /**
     * The page goes back to the standard book. Logged in, the dialog has deleted the book on the
     * server already; logged out, the cached bills of the book are dropped too.
     */
    override fun onDelete(type: Int) {
        if (isPhoneBound()) fragment.resetAccountType() else fragment.deleteAccountType(type)
    }
}
