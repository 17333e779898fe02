package app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Dates as the server takes them ("yyyy-MM-dd"), and the default custom range: the 30 days up to
 * today.
 */
object DateFormats {

    fun formatDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd").format(date)

    fun startDate(): Date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -30) }.time

    fun endDate(): Date = Date()

    fun getDefaultStartDate(): Date = startDate()

    fun getDefaultEndDate(): Date = endDate()
}
