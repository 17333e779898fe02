/*
 * Binds bill types into cells that each show an icon and a name, and sizes every cell to a quarter
 * of the screen width so that four fit across.
 */
package com.norrotra.ueyyeys.nvhbsgdb

import android.content.Context
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yl.account.nnjz.R
import com.uwtyetx.xnhdes.ioeuyes.BillItem

class BillTypeAdapter(mcontext: Context) : BaseQuickAdapter<BillItem, BaseViewHolder>(R.layout.item_bill_type) {
    @JvmField
    var mcontext = mcontext

    override fun convert(holder: BaseViewHolder, item: BillItem) {
        val layout = holder.getView<LinearLayout>(R.id.bill)
        val params = layout.layoutParams
        // Each cell is a quarter of the screen width, using integer division, e.g. 1080 / 4 = 270
        // px. This is set on every bind because holders are recycled.
        params.width = mcontext.resources.displayMetrics.widthPixels/4
        layout.layoutParams = params
        holder.setImageResource(R.id.billIcon,item.billIcon)
        holder.setText(R.id.billName,item.billName)
    }
}
