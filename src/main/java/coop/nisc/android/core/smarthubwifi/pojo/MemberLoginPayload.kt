package coop.nisc.android.core.smarthubwifi.pojo

/** The Wi-Fi log-in of a member: the access token of the member's own log-in. */
data class MemberLoginPayload(val accessToken: String)
