/*
 * A single blocking lookup keyed by the member's email, whose failures surface as
 * DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.server.response.DataProviderException

/** The ids of the member's net meters. */
interface NetMeterProvider {
    @Throws(DataProviderException::class)
    fun getNetMeters(email: String): Collection<String>
}
