/*
 * Holds trouble tickets in a map keyed by the domain ServiceProviderContext reports when each call
 * is made, so switching utilities switches which entry is read or written. clear drops every
 * domain at once, and all methods lock this singleton instance.
 */
package coop.nisc.android.core.server.cache

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.pojo.trouble.PendingAndPastTroubleTickets
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The member's trouble tickets of the session, by utility (domain), as Track Issue Status read
 * them; signing in or ending a session, or reporting a problem, clears them.
 */
@Singleton
class TroubleTicketInMemCache @Inject constructor(
    private val serviceProviderContext: ServiceProviderContext
) {
    private val troubleTickets = HashMap<String, PendingAndPastTroubleTickets>()

    /**
     * Null means no tickets have been stored for the current domain. Storing again replaces that
     * domain's entry.
     */
    @Synchronized
    fun getTickets(): PendingAndPastTroubleTickets? = troubleTickets[serviceProviderContext.getCurrentDomain()]

    @Synchronized
    fun storeTickets(tickets: PendingAndPastTroubleTickets) {
        troubleTickets[serviceProviderContext.getCurrentDomain()] = tickets
    }

    @Synchronized
    fun clear() {
        troubleTickets.clear()
    }
}
