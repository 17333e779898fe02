/*
 * Opens the remark dialog inside AgreementStorage.withActivity, creating it once and reusing it,
 * and registers a confirm callback that writes the chosen remark and tag back to the activity.
 */
package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.widget.TextView
import app.collections.core.storage.AgreementStorage
import commonlib.tools.util.app.ClickHelper
import com.welrenor.iwuws.label.LabelDialog
import com.yl.account.nnjz.R

/** 备注请求处理器：打开标签弹窗 */
internal class RemarkClickListener(private val activity: BillEditActivity) : ClickHelper.Callback {
    override fun onClick() { AgreementStorage.withActivity(activity) {
        // 延迟初始化标签弹窗
        if (activity.labelDialog == null) {
            activity.labelDialog = LabelDialog(activity, activity.remarks, activity.tagName)
        }
        // 设置确认回调
        activity.labelDialog!!.setConfirmListener(object : LabelDialog.RemarkCallback {
            // The confirm step stores both values on the activity, and the next click passes them
            // back to the dialog through setLabelData.
            override fun onConfirm(remark: String, tagName: String) { AgreementStorage.withActivity(activity) {
                activity.remarks = remark
                activity.tagName = tagName
                // The tag name and the remark are joined with no separator.
                activity.findViewById<TextView>(R.id.tv_remark).text = tagName + remark
            } }
        })
        // 显示当前备注，打开弹窗
        activity.labelDialog!!.setLabelData(activity.remarks, activity.tagName)
        activity.labelDialog!!.showNow(activity.supportFragmentManager, "mInputRemarkDialog")
    } }
}
