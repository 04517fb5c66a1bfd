package coop.nisc.android.core.smarthubwifi.pojo

/**
 * The tokens of a Wi-Fi log-in. The secured Wi-Fi client sends [accessToken], kept in the provider
 * preferences under "wifiToken"; [refreshToken] gets a new one ([NonMemberRefreshPayload]).
 */
data class AccessToken(
    val accessToken: String?,
    val refreshToken: String?,
    val tokenType: String?,
    val expiresIn: Long?
)
