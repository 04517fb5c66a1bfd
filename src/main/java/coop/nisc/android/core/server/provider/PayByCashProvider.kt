package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.paybycash.NearbyLocation
import coop.nisc.android.core.pojo.paybycash.NearbyLocationRequest
import coop.nisc.android.core.pojo.paybycash.PayByCashBarcode
import coop.nisc.android.core.server.response.DataProviderException

/** Server calls for paying in cash at a store. */
interface PayByCashProvider {
    /** The stores within the request's radius of its ZIP code, address or point. */
    @Throws(DataProviderException::class)
    fun getNearbyLocations(request: NearbyLocationRequest): ArrayList<NearbyLocation>

    /** The barcode of each of the accounts [accountNumbers], to show at the store. */
    @Throws(DataProviderException::class)
    fun getBarcodes(accountNumbers: List<Long>): ArrayList<PayByCashBarcode>
}
