package tools.utils.date.date

import java.text.SimpleDateFormat
import java.util.Date

object DateFormats {

    /** [text] read in [pattern], e.g. "2024-03-05" in "yyyy-MM-dd". */
    fun parseDate(text: String?, pattern: String): Date = SimpleDateFormat(pattern).parse(text!!)!!
}
