/*
 * reportOutage answers a Boolean for one account; registerCallBackNumber answers nothing.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.server.response.DataProviderException

/** Reports outages and keeps the member's call-back number. */
interface OutageProvider {
    /**
     * Only the account number is non-null; the other three parameters may be null.
     */
    @Throws(DataProviderException::class)
    fun reportOutage(acctNbr: Long, callBackNumber: String?, serviceLocation: String?, comments: String?): Boolean

    @Throws(DataProviderException::class)
    fun registerCallBackNumber(callBackNumber: String?, email: String?)
}
