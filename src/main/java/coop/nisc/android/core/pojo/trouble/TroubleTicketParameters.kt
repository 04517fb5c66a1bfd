package coop.nisc.android.core.pojo.trouble

/** The body that asks for the TMS tickets of some accounts, the open ones or all. */
data class TroubleTicketParameters(
    val accountNumbers: Set<String>,
    val open: Boolean,
)
