/*
 * Shows a centered dialog with a year picker and optional month and day pickers, all starting on
 * today's date, and reports the chosen values through OnDateSelectedListener on confirm. initView
 * fills the year picker and then calls updateMonthPicker, which sets up the month picker and, when
 * showDay is set, the day picker. Whenever the year or month changes, updateDayRange recomputes
 * the day range. Each picker compares its new value with the stored today value to show or hide
 * the back-to-today button, and confirm calls the listener before dismissing.
 */
package app.account.dialog

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.common.ViewLoader
import com.shawnlin.numberpicker.NumberPicker
import com.yl.account.nnjz.R
import java.util.Calendar

class DatePickerDialog(
    private val mContext: FragmentActivity,
    private val showMonth: Boolean = false,
    private val showDay: Boolean = false
) : BaseCenterDialog(mContext) {
    /**
     * Optional; while null, confirm only dismisses.
     */
    private var listener: OnDateSelectedListener? = null
    /**
     * Today's year, month (1-based) and day, set once during setup and compared with new picker
     * values to toggle tv_back_current.
     */
    private var currentYear = 0
    private var currentMonth = 0
    private var currentDay = 0
    override fun getLayoutId(): Int = R.layout.dialog_year_month_picker
    override fun getTitleText(): Nothing? {
        return null
    }

    override fun getAnimStyle(): Nothing? = null
    override fun getDimAmount(): Float = 0.8f

    override fun initView() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // The year listener and the back button both read this one Calendar, so "today" is fixed
        // when initView runs.
        val calendar = Calendar.getInstance()
        val maxValue = calendar[Calendar.YEAR]
        // The range runs 20 years back to 50 ahead, and the loop below builds one label per year
        // in the same bounds, (max+50)-(max-20)+1 = 71 labels, so range and labels match.
        findViewById<NumberPicker>(R.id.year).minValue = maxValue - 20
        findViewById<NumberPicker>(R.id.year).maxValue = maxValue + 50
        val stringYear = ArrayList<String>()
        for (i in maxValue - 20..maxValue + 50) {
            stringYear.add(i.toString() + "年")
        }
        findViewById<NumberPicker>(R.id.year).displayedValues = stringYear.toTypedArray()
        findViewById<NumberPicker>(R.id.year).value = maxValue
        currentYear = maxValue
        findViewById<NumberPicker>(R.id.year).setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                if (isShowDay) {
                    updateDayRange()
                    findViewById<NumberPicker>(R.id.day).value = calendar[Calendar.DATE]
                }
                // Only the year is compared, so the button reflects the picker moved last rather
                // than the whole date.
                setTodayButtonVisible(newVal != currentYear)
            }
        })
        // Must run after the year setup, because updateDayRange reads the year picker's value.
        updateMonthPicker(showMonth)
        findViewById<TextView>(R.id.tv_back_current).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<NumberPicker>(R.id.year).value = maxValue
                findViewById<NumberPicker>(R.id.month).value = calendar[Calendar.MONTH] + 1
                if (isShowDay) {
                    // Setting values fires no listener, so the day range follows today's month here.
                    updateDayRange()
                    findViewById<NumberPicker>(R.id.day).value = calendar[Calendar.DATE]
                }
                findViewById<TextView>(R.id.tv_back_current).visibility = View.GONE
            }
        })

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View){
                // The month is 1-based as shown, and the day picker's value is passed even when
                // that picker is hidden.
                if (this@DatePickerDialog.listener != null) {
                    this@DatePickerDialog.listener!!.onDateSelected(
                        findViewById<NumberPicker>(R.id.year).value,
                        findViewById<NumberPicker>(R.id.month).value,
                        findViewById<NumberPicker>(R.id.day).value
                    )
                }
                dismiss()
            }
        })
        ViewLoader.loadInto(mContext, findViewById<FrameLayout>(R.id.fl_a_container))
    }

    fun updateMonthPicker(show: Boolean) {
        if (show) {
            val calendar = Calendar.getInstance()
            // Cancel is hidden in this mode, so the dialog closes through confirm or by touching
            // outside.
            findViewById<TextView>(R.id.tv_back_current).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<NumberPicker>(R.id.month).visibility = View.VISIBLE
            val displayValues = Array(12) { "" }
            run {
                var i = 1
                while (i <= 12) {
                    displayValues[i - 1] = i.toString() + "月"
                    i++
                }
            }
            // 1..12 lines up with the 12 labels, where entry i-1 holds "i月".
            findViewById<NumberPicker>(R.id.month).minValue = 1
            findViewById<NumberPicker>(R.id.month).maxValue = 12
            findViewById<NumberPicker>(R.id.month).displayedValues = displayValues
            // Calendar.MONTH is 0-based, hence the +1.
            findViewById<NumberPicker>(R.id.month).value = calendar[Calendar.MONTH] + 1
            currentMonth = calendar[Calendar.MONTH] + 1
            findViewById<NumberPicker>(R.id.month).setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                    if (isShowDay) {
                        updateDayRange()
                        findViewById<NumberPicker>(R.id.day).value = calendar[Calendar.DATE]
                    }
                    setTodayButtonVisible(newVal != currentMonth)
                }
            })
            if (showDay) {
                findViewById<NumberPicker>(R.id.day).visibility = View.VISIBLE
                // updateDayRange then sets maxValue, giving a range of 1 to the number of days in
                // the month.
                findViewById<NumberPicker>(R.id.day).minValue = 1
                updateDayRange()
                findViewById<NumberPicker>(R.id.day).value = calendar[Calendar.DATE]
                currentDay = calendar[Calendar.DATE]
                findViewById<NumberPicker>(R.id.day).setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                        setTodayButtonVisible(newVal != currentDay)
                    }
                })
            }
        } else {
            findViewById<NumberPicker>(R.id.month).visibility = View.GONE
        }
    }

    val isShowDay: Boolean
        get() = showDay

    /**
     * Index i holds label i+1, so count 30 gives "1日" to "30日" and count 0 gives an empty array.
     */
    private fun buildDayNames(count: Int): Array<String> {
        val displayValues = Array<String>(count) { "" }
        for (i in 0..count - 1) {
            displayValues[i] = (i + 1).toString() + "日"
        }
        return displayValues
    }

    // Sets the day picker's range to the number of days in the selected month
    private fun updateDayRange() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, findViewById<NumberPicker>(R.id.year).value)
        // Picker months are 1-based but Calendar.MONTH is 0-based, so 1 is subtracted.
        calendar.set(Calendar.MONTH, findViewById<NumberPicker>(R.id.month).value - 1)
        calendar.set(Calendar.DATE, 1)
        // roll changes only the day field, so day 1 wraps to the month's last day without moving
        // to the previous month as add would; month 2 of a leap year yields 29.
        calendar.roll(Calendar.DATE, -1)
        val maxDay = calendar[Calendar.DATE]
        findViewById<NumberPicker>(R.id.day).maxValue = maxDay
        // The label count equals maxDay, matching the range 1..maxDay.
        findViewById<NumberPicker>(R.id.day).displayedValues = buildDayNames(maxDay)
    }

    private fun setTodayButtonVisible(show: Boolean) {
        findViewById<TextView>(R.id.tv_back_current).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setListener(onClickListen: OnDateSelectedListener) {
        listener = onClickListen
    }

    interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, date: Int)
    }
}
