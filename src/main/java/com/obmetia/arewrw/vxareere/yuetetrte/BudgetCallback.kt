/*
 * Menu-confirm callback for the home bill fragment that runs HomeGate.checkAccess with argument 1
 * inside HomeGate.runChecked.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import common.account.core.util.HomeGate
import common.tools.support.helper.HomeMenuAction

internal class BudgetCallback(private val fragment: HomeBillFragment) : HomeMenuAction.Callback {
    override fun onConfirm() {
        // requireActivity throws if the fragment is no longer attached when confirm fires.
        HomeGate.runChecked(fragment.requireActivity()) {
            // 仅执行校验，结果不使用
            HomeGate.checkAccess(fragment.requireActivity(), 1)
        }
    }
}
