/*
 * Handles clicks on the finish button inside an AgreementStorage.isEnabled block, either
 * completing a calculation or saving the bill.
 */
package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.view.View
import android.widget.TextView
import app.collections.core.storage.AgreementStorage
import com.yl.account.nnjz.R

/**
 * 完成按钮点击监听器
 * 切换"完成"/"=" 文本，触发计算或页面切换
 */
internal class FinishClickListener(private val activity: BillEditActivity) : View.OnClickListener {
    override fun onClick(v: View) { AgreementStorage.isEnabled(activity) {
        // While the label reads "=", a click only recalculates and relabels the button, so saving
        // with 2 takes a second click.
        if (activity.findViewById<TextView>(R.id.tv_finish).text == "=") {
            activity.recalculateAmount()
            activity.findViewById<TextView>(R.id.tv_finish).text = "完成"
        } else {
            BillEditActivity.saveBill(activity, 2)
        }
    } }
}
