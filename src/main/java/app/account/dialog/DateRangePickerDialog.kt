/*
 * Lets the user pick a start and end date with year, month and day wheels, and reports the range
 * once it passes two checks. One set of wheels serves both dates: whichever label is selected
 * receives each wheel change through updateDateText, which writes startTime or endTime as
 * zero-padded yyyy-MM-dd. Year and month changes call updateDayRange first, so the day wheel's
 * maximum always fits the chosen month. On confirm the end must be strictly after the start and
 * the span at most twelve whole months by monthsBetween; only then is the listener called and the
 * sheet dismissed.
 */
package app.account.dialog

import android.animation.AnimatorSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.shawnlin.numberpicker.NumberPicker
import com.yl.account.nnjz.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import commonlib.core.util.app.AppUtils
import tools.utils.date.date.DateFormats
import app.login.wxauth.loadGGNative

class DateRangePickerDialog(val activity: FragmentActivity) :
    BaseBottomSheetDialog(activity) {
    /**
     * Kept as strings, not dates; confirm compares and parses them, so they must stay in
     * yyyy-MM-dd form.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    private var confirmListener: OnRangeSelectedListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_date_picker
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun initView() {
        // Back and outside taps close the sheet without calling the listener.
        setCancelable(true)
        setCanceledOnTouchOutside(true)


        // Start is selected on opening, so picker changes write to startTime until the end label
        // is tapped.
        findViewById<TextView>(R.id.tv_start_time).isSelected = true

        // The first range comes from DateFormats, but the wheels are set to today below, so the
        // first wheel move replaces the start with a date built from today's wheels.
        startTime = DateFormats.formatDate(DateFormats.startDate())
        endTime = DateFormats.formatDate(DateFormats.endDate())

        findViewById<TextView>(R.id.tv_start_time).text = startTime.toString()
        findViewById<TextView>(R.id.tv_end_time).text = endTime.toString()


        // Read once here for the current year, month and day that seed the wheels.
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        
        // Twenty years back and 100 forward give 121 picker values.
        val startYear: Int = currentYear - 20 // 从当前年份向前推20年
        val endYear: Int = currentYear + 100   // 向后100年

        findViewById<NumberPicker>(R.id.year).minValue = startYear
        findViewById<NumberPicker>(R.id.year).maxValue = endYear

        // 创建年份数组，方式为加上"年"作为格式化数值
        val years = ArrayList<String>().apply {
            // The label for year y sits at index y - startYear, which matches the picker's value
            // offset from minValue.
            for (i in startYear..endYear) {
                add(i.toString() + "年")
            }
        }.toTypedArray()

        // 设置自定义的年份数组
        findViewById<NumberPicker>(R.id.year).setDisplayedValues(years)


        // The picker value is the real year, because minValue is startYear rather than 0.
        findViewById<NumberPicker>(R.id.year).value = currentYear
        findViewById<NumberPicker>(R.id.year)
            .setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                    // The day range is refreshed before the day is set, so the new value is
                    // checked against the new month's length.
                    updateDayRange()
                    // The day resets to today's day of month from the calendar captured at setup,
                    // not to the previous pick.
                    findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH)
                    updateDateText()
                }
            })
        findViewById<NumberPicker>(R.id.month).visibility = View.VISIBLE
        // Labels fill indexes 0 to 11 for the values 1 to 12.
        val months = Array(12, { i -> "" })

        for (i in 1..12) {
            months[i - 1] = i.toString() + "月"
        }
        findViewById<NumberPicker>(R.id.month).minValue = 1
        findViewById<NumberPicker>(R.id.month).maxValue = 12
        findViewById<NumberPicker>(R.id.month).displayedValues = months // 设置月份显示为带“月”的文字

        // Calendar.MONTH is zero-based, while this picker runs 1 to 12.
        findViewById<NumberPicker>(R.id.month).value = calendar.get(Calendar.MONTH) + 1
        // Month changes use the same order as the year listener: refresh the range, reset the day,
        // rewrite the text.
        findViewById<NumberPicker>(R.id.month)
            .setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                    updateDayRange()
                    findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH)
                    updateDateText()
                }
            })
        findViewById<NumberPicker>(R.id.day).visibility = View.VISIBLE
        findViewById<NumberPicker>(R.id.day).minValue = 1
        // Called before the day value is set, so the maximum already matches the current month
        // when today's day is applied.
        updateDayRange()
        findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH)
        findViewById<NumberPicker>(R.id.day)
            .setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                // Day changes need no range refresh; they only rewrite the selected date.
                override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                    updateDateText()
                }
            })

        // Tapping a label only switches which field later picker changes write to. The pickers are
        // not moved to that label's date.
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<TextView>(R.id.tv_start_time).isSelected = true
                findViewById<TextView>(R.id.tv_end_time).isSelected = false

                // The selected label gets white text on the gradient background and the other gets
                // dark text on the plain one; the end label's handler does the mirror image.
                findViewById<TextView>(R.id.tv_start_time).setTextColor(
                    activity.resources.getColor(
                        R.color.c_ffffff
                    )
                )
                findViewById<TextView>(R.id.tv_start_time).setBackgroundResource(R.drawable.bg_gra_ea80fd)
                findViewById<TextView>(R.id.tv_end_time).setTextColor(
                    activity.resources.getColor(
                        R.color.c_333333
                    )
                )
                findViewById<TextView>(R.id.tv_end_time).setBackgroundResource(R.drawable.bg_edf3f6)

            }
        })
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<TextView>(R.id.tv_end_time).isSelected = true
                findViewById<TextView>(R.id.tv_start_time).isSelected = false

                findViewById<TextView>(R.id.tv_end_time).setTextColor(
                    activity.resources.getColor(
                        R.color.c_ffffff
                    )
                )
                findViewById<TextView>(R.id.tv_end_time).setBackgroundResource(R.drawable.bg_gra_ea80fd)
                findViewById<TextView>(R.id.tv_start_time).setTextColor(
                    activity.resources.getColor(
                        R.color.c_333333
                    )
                )
                findViewById<TextView>(R.id.tv_start_time).setBackgroundResource(R.drawable.bg_edf3f6)

            }
        })

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With no listener set, confirm does nothing and the dialog stays open.
                if (confirmListener != null) {

                    // Removing the dashes turns "2024-03-05" into 20240305, so integer order
                    // matches date order only while both strings are zero-padded yyyy-MM-dd. Equal
                    // dates are rejected too. Any non-digit left after removing the dashes makes
                    // toInt throw.
                    if (startTime.toString().trim().replace("-","").toInt() >= endTime.toString().trim().replace("-","").toInt()) {
                        AppUtils.showToast("结束时间应大于开始时间")
                        return
                    }
                    // Parsing happens only after the integer check, so monthsBetween always sees
                    // an end later than the start.
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val startDate = sdf.parse(startTime.toString().trim())
                    val endDate = sdf.parse(endTime.toString().trim())
                    val months = monthsBetween(startDate,endDate)
                    // Twelve whole months is the limit. 2024-01-15 to 2025-01-15 gives 12 and
                    // passes. 2025-01-14 gives 11. 2025-02-15 gives 13 and is rejected.
                    if (months <= 12){
                        // The listener gets the two strings as shown, not the parsed dates.
                        confirmListener!!.onConfirm(startTime.toString(), endTime.toString())
                        dismiss()
                    }else{
                        AppUtils.showToast("请选择间隔小于12个月时间")
                    }

                }

            }
        })
        // loadGGNative fills fl_a_container after all handlers are bound.
        val  adContainer = findViewById<FrameLayout>(R.id.fl_a_container)
            activity.loadGGNative(adContainer)

    }


    /**
     * Shows the given range and makes it the one confirm reports until a picker moves.
     */
    fun setTimeLabels(startTime: String, endTime: String) {
        // The labels come from the layout set in onCreate, so call this after show. The wheels are
        // not moved, so the next wheel change overwrites the selected date with the wheel values.
        this.startTime = startTime
        this.endTime = endTime
        findViewById<TextView>(R.id.tv_start_time).text = startTime
        findViewById<TextView>(R.id.tv_end_time).text = endTime
    }

    private fun updateDayRange() {
        // Builds a throwaway calendar from the wheel values only to measure the month's length.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, findViewById<NumberPicker>(R.id.year).value)
        calendar.set(Calendar.MONTH, findViewById<NumberPicker>(R.id.month).value - 1)
        // The day is pinned to 1 before any field is read. Otherwise a current day of 31 would
        // carry a February into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // 回滚到当月最后一天，得到当月天数
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        // Rolling day 1 by -1 wraps within the same month instead of moving to the previous one,
        // so April gives 30 and February gives 28 or 29.
        val maxDay = calendar.get(Calendar.DAY_OF_MONTH)

        findViewById<NumberPicker>(R.id.day).maxValue = maxDay
        // The label count must equal maxValue - minValue + 1, which dayLabels(maxDay) satisfies
        // with minValue 1.
        findViewById<NumberPicker>(R.id.day).displayedValues = dayLabels(maxDay)
    }

    /**
     * The label at index i is for day i + 1, so maxDay 30 gives 30 labels, the last for day 30.
     */
    fun dayLabels(maxDay: Int): Array<String> {
        return Array(maxDay, { i -> "" }).apply {
            for (i in 1..maxDay) {
                set(i - 1, "$i" + "日")
            }
        }
    }

    // 计算两个日期之间相差的月份总数
    fun monthsBetween(date1: Date, date2: Date): Int {
        val cal1 = Calendar.getInstance()
        cal1.setTime(date1)
        val cal2 = Calendar.getInstance()
        cal2.setTime(date2)

        val year1 = cal1.get(Calendar.YEAR)
        val month1 = cal1.get(Calendar.MONTH)
        val day1 = cal1.get(Calendar.DAY_OF_MONTH)

        val year2 = cal2.get(Calendar.YEAR)
        val month2 = cal2.get(Calendar.MONTH)
        val day2 = cal2.get(Calendar.DAY_OF_MONTH)

        // 2024-11-20 to 2025-02-10 gives 1*12 + (1-10) = 3, and the day check below lowers it to
        // 2.
        var totalMonths = (year2 - year1) * 12 + (month2 - month1)

        // 如果date2的日期小于date1的日期, 减去一个月
        if (day2 < day1) {
            totalMonths -= 1
        }

        return totalMonths
    }

    /**
     * If neither label is selected nothing is written. initView selects the start, and each label
     * click selects one of the two, so one is always selected.
     */
    private fun updateDateText() {
        // Month and day are padded to two digits so that the integer comparison and yyyy-MM-dd
        // parsing on confirm both hold.
        if (findViewById<TextView>(R.id.tv_start_time).isSelected) {
            // For example, month 3 and day 5 give the suffix -03-05.
            startTime =
                findViewById<NumberPicker>(R.id.year).value.toString() + "-" + (if (findViewById<NumberPicker>(
                        R.id.month
                    ).value < 10
                ) "0" + findViewById<NumberPicker>(R.id.month).value else findViewById<NumberPicker>(
                    R.id.month
                ).value.toString()) + "-" + (if (findViewById<NumberPicker>(R.id.day).value < 10) "0" + findViewById<NumberPicker>(
                    R.id.day
                ).value else findViewById<NumberPicker>(R.id.day).value)
            findViewById<TextView>(R.id.tv_start_time).text = startTime

        } else if (findViewById<TextView>(R.id.tv_end_time).isSelected) {
            // Uses the same formatting as the start branch but writes endTime.
            endTime =
                findViewById<NumberPicker>(R.id.year).value.toString() + "-" + (if (findViewById<NumberPicker>(
                        R.id.month
                    ).value < 10
                ) "0" + findViewById<NumberPicker>(R.id.month).value else findViewById<NumberPicker>(
                    R.id.month
                ).value.toString()) + "-" + (if (findViewById<NumberPicker>(R.id.day).value < 10) "0" + findViewById<NumberPicker>(
                    R.id.day
                ).value else findViewById<NumberPicker>(R.id.day).value)
            findViewById<TextView>(R.id.tv_end_time).text = endTime
        }
    }

    /**
     * Replaces any earlier listener; confirm calls only the last one set.
     */
    fun setOnConfirmListener(onClickListen: OnRangeSelectedListener) {
        confirmListener = onClickListen
    }

    /**
     * Receives both dates as yyyy-MM-dd strings once the confirm checks pass.
     */
    interface OnRangeSelectedListener {
        fun onConfirm(startTime: String, endTime: String)
    }

}
