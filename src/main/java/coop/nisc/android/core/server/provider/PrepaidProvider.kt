package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.prepaid.PrepaidHistory
import coop.nisc.android.core.server.response.DataProviderException

/** Server calls for prepaid accounts. */
interface PrepaidProvider {
    /** The history (averages, last payment, credits and charges) of each of the prepaid accounts [accountNumbers]. */
    @Throws(DataProviderException::class)
    fun getPrepaidHistory(accountNumbers: List<Long>): ArrayList<PrepaidHistory>
}
