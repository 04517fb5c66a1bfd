package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.server.response.DataProviderException

/** The meters whose readings the member enters. */
interface ReadMeterProvider {
    @Throws(DataProviderException::class)
    fun getConsumerReadMeters(accounts: Collection<Account>): List<ConsumerReadMeterSummary>
}
