/*
 * Loads a member's service requests and trouble tickets on the IO dispatcher and publishes them on
 * the main thread. A failure from either load goes to one shared error LiveData. Tickets come from
 * an injected in-memory cache when it has them. Only on a miss are the server and, when tms is
 * set, the TMS source read, and that result is stored in the cache.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.pojo.trouble.PendingAndPastTroubleTickets
import coop.nisc.android.core.pojo.trouble.TroubleTicket
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.server.cache.TroubleTicketInMemCache
import coop.nisc.android.core.server.provider.ConvergedContactUsProvider
import coop.nisc.android.core.server.provider.TroubleTicketProvider

/**
 * The service requests the member has sent, newest first, and their communications-issue tickets
 * (pending, then past), for the screens of one activity.
 */
class TrackServiceRequestViewModel : ViewModel() {

    private val _pastServiceRequests = MutableLiveData<List<ServiceRequest>>()
    val pastServiceRequests: LiveData<List<ServiceRequest>> = _pastServiceRequests

    private val _troubleTickets = MutableLiveData<List<TroubleTicket>>()
    val troubleTickets: LiveData<List<TroubleTicket>> = _troubleTickets

    /**
     * Both loads share this value, and it is never cleared on a later success. Observers keep
     * seeing the last failure until a new one replaces it.
     */
    private val _liveError = MutableLiveData<Throwable?>()
    val liveError: LiveData<Throwable?> = _liveError

    fun getServiceRequests(username: String, accounts: ArrayList<Account>) {
        viewModelScope.launch {
            try {
                val requests = withContext(Dispatchers.IO) {
                    SmartHubToothpick.getInjector().getInstance(ConvergedContactUsProvider::class.java)
                        .getServiceRequests(username, accounts)
                }
                // Sorting happens on the main thread after the IO call returns, with the newest
                // createdDate first.
                _pastServiceRequests.value = requests.sortedByDescending { it.createdDate }
            } catch (e: Exception) {
                _liveError.value = e
            }
        }
    }

    /** The tickets of the session's cache, else the server's (and the TMS ones where the utility uses TMS), then kept there. */
    fun getTroubleTickets(accounts: ArrayList<Account>, tms: Boolean) {
        viewModelScope.launch {
            try {
                val tickets = withContext(Dispatchers.IO) {
                    val cache = SmartHubToothpick.getInjector().getInstance(TroubleTicketInMemCache::class.java)
                    // The server is reached only when the cache returns null. A non-null cached
                    // result counts as a hit even if it holds no tickets.
                    cache.getTickets() ?: readTickets(accounts, tms).also { cache.storeTickets(it) }
                }
                _troubleTickets.value = tickets.pendingTickets + tickets.pastTickets
            } catch (e: Exception) {
                _liveError.value = e
            }
        }
    }

    private fun readTickets(accounts: ArrayList<Account>, tms: Boolean): PendingAndPastTroubleTickets {
        val injector = SmartHubToothpick.getInjector()
        val provider = injector.getInstance(TroubleTicketProvider::class.java)
        // A null answer from the provider becomes a default PendingAndPastTroubleTickets, so the
        // TMS lists can still be appended to it.
        val tickets = provider.getAllTickets(accounts) ?: PendingAndPastTroubleTickets()
        if (!tms) return tickets
        // The configured issue codes of every group are flattened into one list, which is searched
        // by code for each TMS ticket's description.
        val issues = injector.getInstance(ConfigurationManager::class.java).tmsSubscriberReportCds.values.flatten()
        // Maps each TMS ticket to a TroubleTicket. An account number that is missing or not a
        // valid long becomes 0; for example, "12a" gives accountNbr 0. A code with no configured
        // issue leaves subReportDesc null.
        fun read(open: Boolean) = provider.getTmsTickets(accounts, open).map { t ->
            TroubleTicket(troubleTicketNbr = t.ticketId, accountNbr = t.accountNumber?.toLongOrNull() ?: 0,
                subReportCd = t.reportedIssueCode, reportByName = t.reportedBy, customerComments = t.comments, status = t.status,
                subReportDesc = issues.firstOrNull { it.code == t.reportedIssueCode }?.description, createdDate = t.createdDate)
        }
        // The TMS source is asked twice. The open tickets join the pending list and the others
        // join the past list.
        return PendingAndPastTroubleTickets(tickets.pendingTickets + read(true), tickets.pastTickets + read(false))
    }
}
