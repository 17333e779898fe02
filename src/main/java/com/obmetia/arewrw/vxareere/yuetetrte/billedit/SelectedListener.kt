package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import app.collections.core.storage.AgreementStorage
import commonlib.tools.util.app.ClickHelper as BookTypeSelectorDialog

/** 选择回调：切换到页面 1 */
internal class SelectedListener(private val activity: BillEditActivity) : BookTypeSelectorDialog.Callback {
    /**
     * Page 1 is shown on every selection, whichever book type was picked.
     */
    override fun onClick() { AgreementStorage.withActivity(activity) { BillEditActivity.showPage(activity, 1) } }
}
