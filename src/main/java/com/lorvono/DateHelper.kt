/*
 * Reads one calendar field of a time in the default time zone, using a new Calendar on each call.
 */
package com.lorvono

import java.util.Calendar

/** Calendar fields of a time in milliseconds. */
object DateHelper {
    fun getYear(millis: Long): Int = field(millis, Calendar.YEAR)

    /** 1 to 12. */
    fun getMonth(millis: Long): Int = field(millis, Calendar.MONTH) + 1

    private fun field(millis: Long, field: Int): Int = Calendar.getInstance().apply { timeInMillis = millis }.get(field)
}
