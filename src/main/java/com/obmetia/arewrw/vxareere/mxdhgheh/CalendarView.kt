/*
 * Draws one month as a seven-column GridLayout of day labels and rebuilds it from scratch whenever
 * the month changes. The only state is the current year, month and day. scrollToDate sets them
 * directly and redraws, while swipes and the show methods step one month through swipeTo, which
 * checks the range and tells the month-change listener. A tapped day becomes curDay and is
 * reported as selected when it lies inside the range, and as out of range otherwise.
 */
package com.obmetia.arewrw.vxareere.mxdhgheh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.GridLayout
import android.widget.TextView
import java.util.Calendar

/** A day of the calendar; month is 1-based. */
class CalendarDate(val year: Int, val month: Int, val day: Int)

/**
 * A month calendar: a grid of the shown month's days. A horizontal swipe shows the month before
 * (swipe right) or after (swipe left); a tapped day is reported as selected. Months are 1-based.
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridLayout(context, attrs) {

    interface OnMonthChangeListener {
        fun onMonthChange(year: Int, month: Int)
    }

    interface OnMonthShownListener {
        fun onMonthShown(year: Int, month: Int)
    }

    interface OnCalendarSelectListener {
        fun onCalendarSelect(calendar: CalendarDate?, isClick: Boolean)
        fun onCalendarOutOfRange(calendar: CalendarDate?)
    }

    /**
     * Read once at construction, so the view opens on the month that was current then.
     */
    private val today = Calendar.getInstance()
    var curYear = today.get(Calendar.YEAR)
        private set
    var curMonth = today.get(Calendar.MONTH) + 1
        private set
    var curDay = today.get(Calendar.DAY_OF_MONTH)
        private set
    /**
     * The range bounds are date keys; the defaults 0 and Int.MAX_VALUE allow every date until
     * setRange is called.
     */
    private var min = 0
    private var max = Int.MAX_VALUE
    private var monthListener: OnMonthChangeListener? = null
    private var shownListener: OnMonthShownListener? = null
    private var selectListener: OnCalendarSelectListener? = null
    /**
     * The x of the last down event, shared by the intercept and touch handlers to measure a swipe.
     */
    private var downX = 0f

    init {
        columnCount = 7
        showMonth()
    }

    /** Reports a month the user swiped to. */
    fun setOnMonthChangeListener(listener: OnMonthChangeListener) {
        monthListener = listener
    }

    /** Reports every month shown, also when moved to by scrollToDate. */
    fun setOnMonthShownListener(listener: OnMonthShownListener) {
        shownListener = listener
    }

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener) {
        selectListener = listener
    }

    fun setRange(minYear: Int, minMonth: Int, minDay: Int, maxYear: Int, maxMonth: Int, maxDay: Int) {
        min = key(minYear, minMonth, minDay)
        max = key(maxYear, maxMonth, maxDay)
    }

    fun scrollToDate(year: Int, month: Int, day: Int) {
        curYear = year
        curMonth = month
        curDay = day
        showMonth()
    }

    fun showPreviousMonth() = swipeTo(-1)

    fun showNextMonth() = swipeTo(1)

    private fun swipeTo(step: Int) {
        val c = Calendar.getInstance()
        // Calendar normalises the month: stepping back from month 1 gives index -1, which becomes
        // month 12 of the year before.
        c.set(curYear, curMonth - 1 + step, 1)
        // A month is refused only when it lies wholly outside the range; day 31 stands for the
        // month's end in every month because keys are only compared, so a max of year 12, month 3,
        // day 4 (120304) still allows that month, since 120301 <= 120304.
        if (key(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 31) < min || key(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1) > max) return
        // A stepped-to month starts on day 1, and scrollToDate fires the shown listener before the
        // change listener below.
        scrollToDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1)
        // Only steps fire this; a direct scrollToDate does not.
        monthListener?.onMonthChange(curYear, curMonth)
    }

    /**
     * Keys sort like dates because month and day stay below 100; for example, year 12, month 3,
     * day 4 gives 120000 + 300 + 4 = 120304.
     */
    private fun key(year: Int, month: Int, day: Int) = year * 10000 + month * 100 + day

    private fun showMonth() {
        removeAllViews()
        val c = Calendar.getInstance()
        c.set(curYear, curMonth - 1, 1)
        // DAY_OF_WEEK is 1 for Sunday, so weeks start on Sunday and a month whose first day is a
        // Wednesday (4) gets three blank cells first.
        repeat(c.get(Calendar.DAY_OF_WEEK) - 1) { addView(TextView(context), cell()) }
        for (day in 1..c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            addView(TextView(context).apply {
                text = day.toString()
                gravity = Gravity.CENTER
                isSelected = day == curDay
                setOnClickListener {
                    curDay = day
                    val date = CalendarDate(curYear, curMonth, day)
                    // The range check includes both bounds; a tap always reports isClick as true.
                    if (key(curYear, curMonth, day) in min..max) selectListener?.onCalendarSelect(date, true)
                    else selectListener?.onCalendarOutOfRange(date)
                }
            }, cell())
        }
        shownListener?.onMonthShown(curYear, curMonth)
    }

    /**
     * Zero width with column weight 1 shares the row equally among the seven columns.
     */
    private fun cell() = LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f)).apply { width = 0 }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) downX = event.x
        // Once a move passes an eighth of the width, the parent takes the gesture from the day
        // labels, so a drag does not end as a tap; a 1080 px view needs 135 px.
        return event.actionMasked == MotionEvent.ACTION_MOVE && Math.abs(event.x - downX) > width / 8f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                // A leftward drag (dx < 0) goes forward a month; the distance is measured only on
                // release.
                if (Math.abs(dx) > width / 8f) swipeTo(if (dx < 0) 1 else -1)
            }
        }
        // Returning true keeps later events of the gesture coming here, which the up check needs.
        return true
    }
}
