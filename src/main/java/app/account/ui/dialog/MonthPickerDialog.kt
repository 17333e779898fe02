/*
 * Shows a bottom-sheet month calendar with a heading label, arrow buttons that step between
 * months, and a heading tap that opens a separate date picker to jump to another year. The heading
 * text is updated by the month-shown listener, by the picker result, and once at setup from the
 * current date. Clicking a day reports its year, month and day to the registered Callback and
 * closes the sheet. setYearMonth scrolls the calendar through the layout's views, so it depends on
 * the layout being in place.
 */
package app.account.ui.dialog

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.common.ui.dialog.ViewClickHelper
import app.account.dialog.BaseBottomSheetDialog
import app.account.dialog.DatePickerDialog
import com.obmetia.arewrw.vxareere.mxdhgheh.CalendarDate
import com.obmetia.arewrw.vxareere.mxdhgheh.CalendarView
import com.yl.account.nnjz.R
import java.text.SimpleDateFormat
import java.util.Date

class MonthPickerDialog(activity: FragmentActivity, private var year: String, private var month: String) : BaseBottomSheetDialog(activity){
    private val activity: FragmentActivity = activity
    /**
     * Stays null until setOnDateSelectListener is called; while it is null, clicking a day neither
     * reports anything nor dismisses the sheet.
     */
    private var dateSelectListener: Callback? = null
    /**
     * Created on the first heading tap and reused afterwards; its listener is replaced on every
     * tap.
     */
    private var datePickerDialog: DatePickerDialog? = null


    override fun getLayoutId(): Int {
        return R.layout.dialog_month_picker
    }

    override fun getFooterView(): Nothing? {
        return null
    }

    override fun getHeaderView(): Nothing? {
        return null
    }

    override fun initView() {
        // MM pads the month to two digits here, while onMonthShown writes it unpadded.
        findViewById<TextView>(R.id.tv_time).text = SimpleDateFormat("yyyy年   MM月").format(Date())

        findViewById<CalendarView>(R.id.calendarView).setOnMonthShownListener(object :
            CalendarView.OnMonthShownListener {
            override fun onMonthShown(year: Int, month: Int) {
                findViewById<TextView>(R.id.tv_time).text =
                    "${year}年   ${month}月"
            }
        })
        // Browsing is bounded to 2003-01-01 through 2073-12-31; the out-of-range callback
        // registered below does nothing.
        findViewById<CalendarView>(R.id.calendarView).setRange(2003,1,1,2073,12,31)

        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).showPreviousMonth()
        }
        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).showNextMonth()
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        ViewClickHelper.setOnClick(findViewById<TextView>(R.id.tv_time), ViewClickHelper.ClickListener {
            if (datePickerDialog == null) {
                datePickerDialog = DatePickerDialog(activity)
            }
            datePickerDialog!!.setListener(object : DatePickerDialog.OnDateSelectedListener {
                override fun onDateSelected(year: Int, month: Int, day: Int) {
                    // Only the picked year is used: the month and day come from the calendar's
                    // current position, with the month padded, e.g. curMonth 3 gives "03月".
                    findViewById<TextView>(R.id.tv_time).text = (
                            year.toString() + "年   "
                            + (if (findViewById<CalendarView>(R.id.calendarView).curMonth < 10) "0" + findViewById<CalendarView>(R.id.calendarView).curMonth
                            else findViewById<CalendarView>(R.id.calendarView).curMonth) + "月")
                    // Jumps to the picked year while keeping the calendar's current month and day.
                    findViewById<CalendarView>(R.id.calendarView).scrollToDate(year,findViewById<CalendarView>(R.id.calendarView).curMonth,findViewById<CalendarView>(R.id.calendarView).curDay)
                }
            })
            datePickerDialog!!.show()
        })
        findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object :
            CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: CalendarDate?, isClick: Boolean) {
                // isClick filters out selections that did not come from a tap, so only a real day
                // click reports and closes.
                if (dateSelectListener != null && isClick) {
                    dateSelectListener!!.onDateSelected(calendar!!.year,calendar.month,calendar.day)
                    dismiss()
                }
            }

            override fun onCalendarOutOfRange(calendar: CalendarDate?) {

            }
        })
    }

    fun setOnDateSelectListener(onClickListen: Callback) {
        dateSelectListener = onClickListen
    }


    override fun getDimAmount(): Float {
        return 0.8f
    }

    /**
     * year must parse as an Int and mmonth must hold at least one character; "12" stays "12", "05"
     * becomes "5", and both go through toInt before scrolling.
     */
    fun setYearMonth(myear: String, mmonth: String) {
        year = myear
        // Drop a leading zero, e.g. "05" -> "5"
        month = if (mmonth.substring(0, 1) == "0") {
            mmonth.substring(1, 2)
        } else {
            mmonth
        }
        findViewById<CalendarView>(R.id.calendarView).scrollToDate(
            year.toInt(),
            month.toInt(),
            findViewById<CalendarView>(R.id.calendarView).curDay
        )
    }

    /**
     * Receives the clicked calendar date as plain integers.
     */
    public interface Callback {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }
}
