package coop.nisc.android.core.pojo.trouble

/** The open and the closed trouble tickets of the member's accounts. */
data class PendingAndPastTroubleTickets(
    val pendingTickets: List<TroubleTicket> = emptyList(),
    val pastTickets: List<TroubleTicket> = emptyList(),
)
