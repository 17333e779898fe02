/*
 * Binds each Reminder to a row by putting its time text into the time view. No other field is
 * shown and no click views are registered.
 */
package com.norrotra.ueyyeys.nvhbsgdb

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.uwtyetx.xnhdes.ioeuyes.Reminder
import com.yl.account.nnjz.R

class ReminderAdapter : BaseQuickAdapter<Reminder, BaseViewHolder>(R.layout.item_reminderlist){
    override fun convert(holder: BaseViewHolder, item: Reminder) {
        holder.getView<TextView>(R.id.time).text = item.time
    }
}
