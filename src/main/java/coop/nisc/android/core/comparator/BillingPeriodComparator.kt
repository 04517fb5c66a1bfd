/*
 * Sorts billing periods with one comparator that is built when the instance is created; compare
 * only delegates to it.
 */
package coop.nisc.android.core.comparator

import coop.nisc.android.core.pojo.reading.BillingPeriod

import java.util.Comparator

/** Earliest billing period first; periods starting together by their end. */
class BillingPeriodComparator : Comparator<BillingPeriod> {
    /**
     * For example, with two periods that both start at 10 and end at 40 and 25, the one ending at
     * 25 sorts first.
     */
    private val comparator: Comparator<BillingPeriod> =
        compareBy<BillingPeriod> { it.startTime }.thenBy { it.endTime }

    override fun compare(first: BillingPeriod, second: BillingPeriod): Int =
        comparator.compare(first, second)
}
