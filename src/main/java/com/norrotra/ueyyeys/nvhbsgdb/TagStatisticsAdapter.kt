/*
 * Fills list_statistic_tag rows with each tag's name, total amount and percentage share. It also
 * marks the iv_type view with a rounded drawable chosen by row position.
 */
package com.norrotra.ueyyeys.nvhbsgdb

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bookkeeping.data.bean.BillStatistics
import com.yl.account.nnjz.R

class TagStatisticsAdapter(amount: String) : BaseQuickAdapter<BillStatistics.TagStatisticsList, BaseViewHolder>(R.layout.list_statistic_tag) {
    var tagColors: MutableList<Int> = ArrayList()
    protected override fun convert(holder: BaseViewHolder, item: BillStatistics.TagStatisticsList) {
        holder.setText(R.id.tv_type, item.tagName).setText(R.id.tv_amount, item.totalAmount.toString())
        // 占比为 0.00% 时显示 0.01%
        if (item.percentage == "0.00%") {
            holder.setText(R.id.tv_percent, "0.01%")
        } else {
            holder.setText(R.id.tv_percent, item.percentage.toString())
        }
        // The adapter position indexes tagColors directly, so row 0 gets shape_red_corners and row
        // 2 gets shape_1797e9_corners.
        holder.setBackgroundResource(R.id.iv_type, tagColors.get(holder.getAdapterPosition()))
    }

    fun setAmount(amount: String) {}

    init {
        tagColors.add(R.drawable.shape_red_corners)
        tagColors.add(R.drawable.shape_maincolor_corners)
        tagColors.add(R.drawable.shape_1797e9_corners)
        tagColors.add(R.drawable.shape_heise_corners)
        tagColors.add(R.drawable.shape_yellow_corners)
        tagColors.add(R.drawable.shape_gray_corners)
    }
}
