/*
 * Shows each label's text in a list_labels row and tints that row with a colour resource from
 * labelColors.
 */
package com.norrotra.ueyyeys.nvhbsgdb

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yl.account.nnjz.R
import com.uwtyetx.xnhdes.ioeuyes.LabelItem

/**
 * Each label's background colour is chosen by its position in the list; the six colours repeat.
 */
class LabelColorAdapter(var mcontext: Context) : BaseQuickAdapter<LabelItem, BaseViewHolder>(R.layout.list_labels) {
    /**
     * Filled with six colour resource ids in init, and their order decides which row gets which
     * colour.
     */
    var labelColors: MutableList<Int> = ArrayList()
    protected override fun convert(holder: BaseViewHolder, item: LabelItem) {
        holder.setText(R.id.tvLabel, item.labelContent)
        // 按位置取标签背景色
        holder.setBackgroundColor(R.id.tvLabel, mcontext.getResources().getColor(labelColors.get(holder.getAdapterPosition() % labelColors.size)))
    }

    init {
        labelColors.add(R.color.color_red_level1)
        labelColors.add(R.color.color_red_level3)
        labelColors.add(R.color.color_orange_level0)
        labelColors.add(R.color.color_orange_level2)
        labelColors.add(R.color.color_orange_level4)
        labelColors.add(R.color.color_yellow_level0)
    }
}
