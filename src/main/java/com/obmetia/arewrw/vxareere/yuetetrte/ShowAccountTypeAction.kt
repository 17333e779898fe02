/*
 * A button action that, through a callback given to showAccountTypeSelector, shows the fragment's
 * account-type dialog and wires its listener.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import app.collections.core.impl.BookListButton
import app.common.core.impl.showAccountTypeSelector
import com.daltavo.dialog.label.BookTypeDialogFragment
import com.daltavo.app.ui.home.HomeBillAccountTypeListener

class ShowAccountTypeAction(val fragment: HomeBillFragment): BookListButton.Action {
    override fun run() {
        showAccountTypeSelector(fragment.requireActivity()) {
            // The dialog is created once and stored on the fragment, so later runs reuse the same
            // instance.
            if (fragment.accountTypeDialog == null) {
                fragment.accountTypeDialog = BookTypeDialogFragment(fragment)
            }
            // The listener is set again on every run, including for a reused dialog.
            fragment.accountTypeDialog!!.setListener(HomeBillAccountTypeListener(fragment))
            fragment.accountTypeDialog!!.showNow(fragment.childFragmentManager, "mWCAccountTypeListDialog")
        }
    }

}
