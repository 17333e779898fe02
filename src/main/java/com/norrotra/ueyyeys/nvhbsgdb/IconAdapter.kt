/*
 * Shows each item, an image resource id, in the emojiIcon view of the item layout.
 */
package com.norrotra.ueyyeys.nvhbsgdb

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yl.account.nnjz.R

class IconAdapter : BaseQuickAdapter<Int,BaseViewHolder>(R.layout.item_emoji){
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.emojiIcon, item)
    }
}
