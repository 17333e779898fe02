/*
 * Fills list_statistic_type rows with each bill category's name, total amount and percentage
 * share. It also loads the icon that BillCategories.iconFor returns for that category into iv_type
 * with Glide.
 */
package com.norrotra.ueyyeys.nvhbsgdb

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bookkeeping.data.bean.BillStatistics
import com.bumptech.glide.Glide
import common.util.core.core.BillCategories
import com.yl.account.nnjz.R

class TypeStatisticsAdapter(amount: String) : BaseQuickAdapter<BillStatistics.TypeStatisticsList, BaseViewHolder>(R.layout.list_statistic_type) {
    protected override fun convert(holder: BaseViewHolder, item: BillStatistics.TypeStatisticsList) {
        holder.setText(R.id.tv_type, item.billName).setText(R.id.tv_amount, item.totalAmount.toString())
        // 占比为 0.00% 时显示 0.01%
        if (item.percentage == "0.00%") {
            holder.setText(R.id.tv_percent, "0.01%")
        } else {
            holder.setText(R.id.tv_percent, item.percentage.toString())
        }
        val iv: ImageView = holder.getView(R.id.iv_type)
        // billName must be non-null here, because a null throws before Glide runs.
        val billName: String = item.billName!!
        Glide.with(context).load(BillCategories.iconFor(billName)).into(iv)
    }

    fun setAmount(amount: String) {}
}
