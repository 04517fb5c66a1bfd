package coop.nisc.android.core.server.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The tokens of a log-in, a refresh or a support log-in. [expiresAt] is in epoch seconds,
 * [expiresIn] in seconds from the answer.
 */
@Parcelize
data class OAuthLoginResponse(
    val accessToken: String = "",
    val refreshToken: String? = null,
    val expiresIn: Long? = null,
    val expiresAt: Long? = null,
    var username: String? = null,
    var primaryUsername: String? = null
) : Parcelable
