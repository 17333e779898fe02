/*
 * Binds each BookItem to a row, choosing a fixed label and icon from booksType values 1 to 6 and
 * showing or removing a delete view according to the item's isshowDeleta flag. setDeleteMode
 * rewrites that flag on every item, keeping it off for type 1, then redraws the list so convert
 * reads the new flags. Taps on the delete view go to the adapter's child-click listener.
 */
package com.norrotra.ueyyeys.nvhbsgdb

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bookkeeping.data.bean.BookItem
import com.yl.account.nnjz.R

class BookTypeAdapter : BaseQuickAdapter<BookItem, BaseViewHolder>(R.layout.item_book_type) {

    init {
        // Registering the delete view sends its taps to the child-click listener instead of the
        // item-click listener.
        addChildClickViewIds(R.id.delete)
    }

    override fun convert(holder: BaseViewHolder, item: BookItem) {
        // A booksType outside 1..6 matches no branch, so a recycled holder keeps the text and icon
        // of the row it last showed.
        when (item.booksType) {
            1 -> {
                holder.setText(R.id.book_name, "标准账本")
                holder.setImageResource(R.id.bookIcon, R.mipmap.icon_bookType1)
            }
            2 -> {
                holder.setText(R.id.book_name, "日常账本")
                holder.setImageResource(R.id.bookIcon, R.mipmap.icon_bookType2)
            }
            3 -> {
                holder.setText(R.id.book_name, "宠物账本")
                holder.setImageResource(R.id.bookIcon, R.mipmap.icon_bookType3)
            }
            4 -> {
                holder.setText(R.id.book_name, "生意账本")
                holder.setImageResource(R.id.bookIcon, R.mipmap.icon_bookType4)
            }
            5 -> {
                holder.setText(R.id.book_name, "家庭账本")
                holder.setImageResource(R.id.bookIcon, R.mipmap.icon_bookType5)
            }
            6 -> {
                holder.setText(R.id.book_name, "理财账本")
                holder.setImageResource(R.id.bookIcon, R.mipmap.icon_bookType6)
            }
        }

        // Holders are recycled, so the view must be set in both states; otherwise a reused row
        // could keep the previous item's delete view.
        if (item.isshowDeleta) {
            holder.setVisible(R.id.delete, true)
        } else {
            holder.setGone(R.id.delete, true)
        }
    }

    fun setDeleteMode(isDeleteMode: Boolean) {
        // Type 1 rows are never deletable: for types [1, 3] and true, the flags become [false,
        // true]. With empty data, 0..-1 is an empty range and nothing changes.
        for (i in 0..(data.size - 1)) {
            if ((data[i]).booksType != 1) {
                (data[i]).isshowDeleta = isDeleteMode
            }else{
                (data[i]).isshowDeleta = false
            }
        }
        // The flags are changed in place, so a full refresh is what makes convert run again for
        // every row.
        notifyDataSetChanged()
    }
}
