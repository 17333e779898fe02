// Stand-in for Android-PickerView's TimePickerView (the library is not served): a list of the
// years of the range in a dialog; a tap hands January 1 of that year to the listener.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView(
    private val context: Context,
    private val title: String,
    private val date: Calendar,
    private val start: Calendar?,
    private val end: Calendar?,
    private val listener: OnTimeSelectListener,
) {
    fun show() {
        val years = ((start?.get(Calendar.YEAR) ?: 1900)..(end?.get(Calendar.YEAR) ?: 2100)).toList()
        AlertDialog.Builder(context)
            .setTitle(title)
            .setSingleChoiceItems(years.map { it.toString() }.toTypedArray(), years.indexOf(date.get(Calendar.YEAR))) { dialog, which ->
                val picked = Calendar.getInstance().apply { clear(); set(years[which], 0, 1) }
                listener.onTimeSelect(picked.time, null)
                dialog.dismiss()
            }
            .show()
    }
}
