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

    fun setType(type: BooleanArray) = this
    fun setCancelText(text: String) = this
    fun setSubmitText(text: String) = this
    fun setTitleText(text: String) = apply { title = text }
    fun setDate(date: Calendar) = apply { this.date = date }
    fun setRangDate(start: Calendar, end: Calendar) = apply { this.start = start; this.end = end }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) = this

    /** Text sizes, flags and colours of the wheel; the list shows none of them. */
    fun 丆丆亇ㄣ(size: Int) = this
    fun の亇のの亇丆(size: Int) = this
    fun 亇ㄣのの丆亇ㄣ(size: Int) = this
    fun ののㄣㄣ丆(flag: Boolean) = this
    fun の丆ㄣのㄣ丆の亇ㄣ亇(flag: Boolean) = this
    fun 亇亇の丆のㄣ丆(color: Int) = this
    fun の亇のㄣ丆のの(color: Int) = this
    fun ㄣㄣ丆亇(color: Int) = this
    fun 亇丆のㄣ亇ㄣ(color: Int) = this
    fun ののㄣ丆丆ㄣㄣ亇(color: Int) = this
    fun 丆ㄣのの亇(flag: Boolean) = this
    fun 亇のㄣ丆(flag: Boolean) = this

    fun build() = TimePickerView(context, title, date, start, end, listener)
}
