/*
 * Interface that lists a member's meters by email and renames meters in bulk. Both calls answer
 * the member's full meter list as MeterSummary objects, the input that
 * DatabaseIntervalReadingProvider.storeMeters takes.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.meter.MeterSummary
import coop.nisc.android.core.server.response.DataProviderException

/** The meters of the member's service locations. */
interface MeterSummaryProvider {
    @Throws(DataProviderException::class)
    fun getMeterSummaries(emailAddress: String): ArrayList<MeterSummary>

    /** Gives the meters new descriptions (meter number to description); answers the member's meters. */
    @Throws(DataProviderException::class)
    fun updateMeterDescriptions(emailAddress: String, descriptions: Map<String, String>): ArrayList<MeterSummary>
}
