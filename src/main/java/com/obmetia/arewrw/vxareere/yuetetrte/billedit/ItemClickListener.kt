/*
 * Handles a tap on a category row inside AgreementStorage.withActivity by showing that row's entry
 * of activity.billTypes in the header, with its selected icon and its name.
 */
package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import app.collections.core.storage.AgreementStorage
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.yl.account.nnjz.R

/** 分类点击监听器：显示选中图标与名称，金额重置为 0 */
internal class ItemClickListener(private val activity: BillEditActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) { AgreementStorage.withActivity(activity) {
        // position indexes activity.billTypes directly, so the adapter rows must stay in the same
        // order as that list.
        activity.findViewById<ImageView>(R.id.iv_bill_label).setImageResource(activity.billTypes[position].billIconSelect)
        activity.findViewById<TextView>(R.id.tv_bill_name).text = activity.billTypes[position].billName
        // Every category switch sets the shown amount back to "0", so an amount typed under the
        // previous category does not stay on screen.
        activity.findViewById<TextView>(R.id.tv_bill_amount).text = "0"
    } }
}
