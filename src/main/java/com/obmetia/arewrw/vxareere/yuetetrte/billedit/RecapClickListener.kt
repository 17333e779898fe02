package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import app.collections.core.storage.AgreementStorage
import commonlib.tools.util.app.ClickHelper

/** "再记": saves the bill and keeps the screen for the next one. */
internal class RecapClickListener(private val activity: BillEditActivity) : ClickHelper.Callback {
    override fun onClick() { AgreementStorage.withActivity(activity) { BillEditActivity.saveBill(activity, 1) } }
}
