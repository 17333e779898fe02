package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.widget.TextView
import app.collections.core.storage.AgreementStorage
import app.widgets.core.ui.BookTypeSelectorDialog
import com.welrenor.iwuws.label.LabelDialog
import com.yl.account.nnjz.R

/** 备注请求处理器：打开标签弹窗 */
internal class RemarkRequestListener(private val activity: BillEditActivity) : BookTypeSelectorDialog.Callback {
    override fun onSelected() { AgreementStorage.withActivity(activity) {
        // 延迟初始化标签弹窗
        if (activity.account == null) {
            // Created once and then reused, so later opens get the same dialog instance.
            activity.account = LabelDialog(activity, activity.description, activity.subtitle)
        }
        // 设置确认回调
        activity.account!!.confirmListener = object : LabelDialog.RemarkCallback {
            override fun onConfirm(remark: String, tagName: String) { AgreementStorage.withActivity(activity) {
                activity.description = remark
                activity.subtitle = tagName
                // Tag name and remark are joined with no separator.
                activity.findViewById<TextView>(R.id.tv_remark).text = tagName + remark
            } }
        }
        // 显示当前备注，打开弹窗
        activity.account!!.setLabelData(activity.description, activity.subtitle)
        // showNow commits synchronously, so the data set just above is in place when the dialog
        // appears.
        activity.account!!.showNow(activity.supportFragmentManager, "mInputRemarkDialog")
    } }
}
