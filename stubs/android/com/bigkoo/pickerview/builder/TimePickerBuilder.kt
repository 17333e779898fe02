// Stand-in for Android-PickerView's TimePickerBuilder (the library is not served): the members
// the app calls. The built picker shows the years of the range as a list; a tap picks one.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {

    private var title = ""
    private var date: Calendar = Calendar.getInstance()
    private var start: Calendar? = null
    private var end: Calendar? = null

    /**
     * The flags are ignored here, unlike Android-PickerView, where they choose which of the year,
     * month, day, hour, minute and second wheels show.
     */
    fun setType(type: BooleanArray) = this
    fun setCancelText(text: String) = this
    fun setSubmitText(text: String) = this
    fun setTitleText(text: String) = apply { title = text }
    fun setDate(date: Calendar) = apply { this.date = date }
    fun setRangDate(start: Calendar, end: Calendar) = apply { this.start = start; this.end = end }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) = this

    /** Text sizes, flags and colours of the wheel; the list shows none of them. */
    fun setSubCalSize(size: Int) = this
    fun setTitleSize(size: Int) = this
    fun setContentTextSize(size: Int) = this
    fun setOutSideCancelable(flag: Boolean) = this
    fun isCyclic(flag: Boolean) = this
    fun setTitleBgColor(color: Int) = this
    fun setTitleColor(color: Int) = this
    fun setCancelColor(color: Int) = this
    fun setSubmitColor(color: Int) = this
    fun setBgColor(color: Int) = this
    fun isCenterLabel(flag: Boolean) = this
    fun isDialog(flag: Boolean) = this

    fun build() = TimePickerView(context, title, date, start, end, listener)
}
