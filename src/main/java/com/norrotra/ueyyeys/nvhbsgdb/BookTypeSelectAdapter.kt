/*
 * Lists ledger books, each with a type name, an icon and a per-row delete marker. setSelectedType
 * rewrites isshowDeleta on every item from a type code and redraws the list, and convert then
 * shows or hides the marker from that flag.
 */
package com.norrotra.ueyyeys.nvhbsgdb

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bookkeeping.data.bean.BookItem
import com.yl.account.nnjz.R

class BookTypeSelectAdapter : BaseQuickAdapter<BookItem, BaseViewHolder>(R.layout.list_book_type2) {
    protected override fun convert(holder: BaseViewHolder, item: BookItem) {
        // Book types 1 to 6 each set a name and an icon; any other value sets neither.
        when (item.booksType) {
            1 -> {
                holder.setText(R.id.tv_name, "标准账本")
                holder.setImageResource(R.id.iv_type_img, R.mipmap.bill1)
            }
            2 -> {
                holder.setText(R.id.tv_name, "日常账本")
                holder.setImageResource(R.id.iv_type_img, R.mipmap.bill5)
            }
            3 -> {
                holder.setText(R.id.tv_name, "宠物账本")
                holder.setImageResource(R.id.iv_type_img, R.mipmap.book_4)
            }
            4 -> {
                holder.setText(R.id.tv_name, "生意账本")
                holder.setImageResource(R.id.iv_type_img, R.mipmap.bill2)
            }
            5 -> {
                holder.setText(R.id.tv_name, "家庭账本")
                holder.setImageResource(R.id.iv_type_img, R.mipmap.bill3)
            }
            6 -> {
                holder.setText(R.id.tv_name, "理财账本")
                holder.setImageResource(R.id.iv_type_img, R.mipmap.bill6)
            }
        }
        // Rows without the flag are set to gone, so they take up no space.
        if (item.isshowDeleta) {
            // Rows are recycled, so both branches are needed: a row once gone must be made visible
            // again when its flag turns true.
            holder.setVisible(R.id.img_is_delete, true)
        } else {
            holder.setGone(R.id.img_is_delete, true)
        }
    }

    // 只有与所选类型相同的账本显示删除标记
    fun setSelectedType(bookType: Int) {
        // Every item is set to true or false, not only the matching ones, so marks from an earlier
        // selection are cleared; for example, type 3 marks every type-3 book and unmarks all
        // others.
        var i = 0
        while (i <= data.size - 1) {
            data.get(i).isshowDeleta = bookType == data.get(i).booksType
            i++
        }
        // The whole list is redrawn because any row's flag may have changed.
        notifyDataSetChanged()
    }
}
