/*
 * One blocking lookup, keyed by the member's email and an OpenEvent, that answers
 * RegisteredContact entries; failures throw DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.messenger.OpenEvent
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.server.response.DataProviderException

/** The destinations subscribed to an event type. */
interface SubscriptionProvider {
    @Throws(DataProviderException::class)
    fun getSubscriptions(email: String, type: OpenEvent): List<RegisteredContact>
}
