/*
 * Keeps a session's tokens with an absolute expiry.
 */
package coop.nisc.android.core.server.response

/** What is stored of a session's tokens; [expiration] is in epoch seconds. */
data class OAuthData(
    val accessToken: String,
    val refreshToken: String?,
    val expiration: Long?,
    val oAuthLoginResponse: OAuthLoginResponse?
) {
    /**
     * expiresAt wins; otherwise it is now in epoch seconds plus expiresIn, e.g. now 1,000,000 and
     * expiresIn 3,600 give 1,003,600; with both null, expiration is null.
     */
    constructor(oAuthLoginResponse: OAuthLoginResponse) : this(
        accessToken = oAuthLoginResponse.accessToken,
        refreshToken = oAuthLoginResponse.refreshToken,
        expiration = oAuthLoginResponse.expiresAt
            ?: oAuthLoginResponse.expiresIn?.let { System.currentTimeMillis() / 1000 + it },
        oAuthLoginResponse = oAuthLoginResponse
    )
}
