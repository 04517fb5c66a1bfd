package coop.nisc.android.core.smarthubwifi.pojo

/** The Wi-Fi log-in of a non-member (a subscriber of a Wi-Fi brand). */
data class NonMemberLoginPayload(val username: String, val password: String)
