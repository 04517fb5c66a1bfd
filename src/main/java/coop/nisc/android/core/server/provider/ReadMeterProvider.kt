/*
 * getConsumerReadMeters answers read-meter summaries for a collection of accounts; submitReading
 * takes one such summary with a Long reading.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.server.response.DataProviderException

/** The meters whose readings the member enters. */
interface ReadMeterProvider {
    /**
     * Any Collection works, so a list or a set of accounts may be passed.
     */
    @Throws(DataProviderException::class)
    fun getConsumerReadMeters(accounts: Collection<Account>): List<ConsumerReadMeterSummary>

    /** Sends the member's [reading] of the summary's meter; answers the summary as it now stands. */
    @Throws(DataProviderException::class)
    fun submitReading(summary: ConsumerReadMeterSummary, reading: Long): ConsumerReadMeterSummary
}
