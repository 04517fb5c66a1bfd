package coop.nisc.android.core.server.response

import android.os.Parcelable
import coop.nisc.android.core.pojo.userprofile.UserDetails
import kotlinx.parcelize.Parcelize

/**
 * The answer of a log-in (or of a password change that may follow it): [status] is one of
 * [LoginResponseStatuses]; a SUCCESS carries the tokens, TWO_FACTOR_INVALID the method and message.
 */
@Parcelize
data class LoginResponse @JvmOverloads constructor(
    val status: String,
    val userDetails: UserDetails? = null,
    val twoFactorMethod: String? = null,
    val twoFactorMessage: String? = null,
    val oAuthLoginResponse: OAuthLoginResponse? = null,
    val message: String? = null
) : Parcelable
