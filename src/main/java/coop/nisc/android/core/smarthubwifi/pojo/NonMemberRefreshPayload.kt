package coop.nisc.android.core.smarthubwifi.pojo

/** Exchanges the refresh token of a Wi-Fi log-in for a new [AccessToken]. */
data class NonMemberRefreshPayload(val refreshToken: String)
