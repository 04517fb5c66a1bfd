package coop.nisc.android.core.server.cache

import coop.nisc.android.core.pojo.trouble.PendingAndPastTroubleTickets
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The member's trouble tickets of the session, by utility (domain). The screens that read them
 * are not built yet; signing in or ending a session clears them.
 */
@Singleton
class TroubleTicketInMemCache @Inject constructor() {
    private val troubleTickets = HashMap<String, PendingAndPastTroubleTickets>()

    @Synchronized
    fun clear() {
        troubleTickets.clear()
    }
}
