/*
 * Every call builds its own SimpleDateFormat with the default locale and time zone, so none is
 * shared between threads. daysBetween rounds the millisecond difference, so a day shortened or
 * lengthened by an hour of daylight-saving time still counts as one day (23 h / 24 h rounds to 1).
 */
package tools.utils.date.date

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date

object DateFormats {

    /** [text] read in [pattern], e.g. "2024-03-05" in "yyyy-MM-dd". */
    fun parseDate(text: String?, pattern: String): Date = SimpleDateFormat(pattern).parse(text!!)!!

    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern).format(date)

    fun formatNow(pattern: String): String = format(Date(), pattern)

    /**
     * Int times Long gives a Long, so even large day counts do not overflow. Each day counts as
     * exactly 24 hours of milliseconds.
     */
    fun addDays(date: Date, days: Int): Date = Date(date.time + days * DateUtils.DAY_IN_MILLIS)

    /** Whole days from [start] to [end], both "yyyy-MM-dd". */
    fun daysBetween(start: String, end: String): Long =
        Math.round((parseDate(end, "yyyy-MM-dd").time - parseDate(start, "yyyy-MM-dd").time) / DateUtils.DAY_IN_MILLIS.toDouble())

    /** A date as the server takes it ("yyyy-MM-dd"). */
    fun formatDate(date: Date): String = format(date, "yyyy-MM-dd")

    /** The default custom range: the 30 days up to today. */
    fun startDate(): Date = addDays(Date(), -30)

    /**
     * Together with startDate, this makes the default range end now, 30 days after its start.
     */
    fun endDate(): Date = Date()
}
