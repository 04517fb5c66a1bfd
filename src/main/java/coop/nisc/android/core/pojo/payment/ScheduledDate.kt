/*
 * Turns a scheduled calendar day into a Date.
 */
package coop.nisc.android.core.pojo.payment

import android.os.Parcelable
import java.util.Calendar
import java.util.Date
import kotlinx.parcelize.Parcelize

/** The calendar day a payment is scheduled for; [month] is 1 to 12. */
@Parcelize
data class ScheduledDate(val year: Int, val month: Int, val dayOfMonth: Int) : Parcelable {

    /** The start of the day in the device's time zone. */
    fun asDate(): Date =
        Calendar.getInstance().apply {
            // clear() zeroes the time fields the new instance took from the current moment, so the
            // Date falls at midnight. The month is lowered by one because Calendar counts months
            // from 0, so 3 (March) is set as 2.
            clear()
            set(year, month - 1, dayOfMonth)
        }.time
}
