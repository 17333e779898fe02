package com.solvivel.ui.widget.dialog

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yl.account.nnjz.R

/** The gallery's pictures in the photo picker, each marked when selected. */
class PhotoAdapter(private val activity: PhotoSelectActivity) : BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.item_photo) {

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        Glide.with(activity).load(item.path).into(holder.getView<ImageView>(R.id.iv_photo))
        holder.getView<android.view.View>(R.id.ry_photo).isSelected = item.isSelected
    }

    fun toggleSelection(position: Int) {
        data[position].isSelected = !data[position].isSelected
        notifyItemChanged(position)
    }
}
