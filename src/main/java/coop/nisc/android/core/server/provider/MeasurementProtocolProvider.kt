/*
 * Interface with a single call that sends one EventData under the given API secret and measurement
 * id and returns nothing.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.analytics.EventData
import coop.nisc.android.core.server.response.DataProviderException

/** Sends analytics events to a measurement-protocol collector. */
interface MeasurementProtocolProvider {
    @Throws(DataProviderException::class)
    fun trackEvent(apiSecret: String, measurementId: String, eventData: EventData)
}
