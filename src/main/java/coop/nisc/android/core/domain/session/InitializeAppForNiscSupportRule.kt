/*
 * Writes the admin auth source and the member's email, as both user and email, into the provider
 * preferences. Then it trades the code for tokens and turns a server failure into a displayable
 * login error.
 */
package coop.nisc.android.core.domain.session

import androidx.core.content.edit
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.R
import coop.nisc.android.core.util.UtilAuth
import javax.inject.Inject

/**
 * Opens a support session for a member: the support log-in's code is traded for tokens, and the
 * app then acts for the member whose email the support user gave (admin mode).
 */
class InitializeAppForNiscSupportRule @Inject constructor(
    private val oAuthRepository: OAuthRepository,
    private val preferenceManager: PreferenceManager
) {
    suspend operator fun invoke(authCode: String, consumerEmail: String) {
        // These values are committed synchronously and before the code is traded. They therefore
        // stay written even when the trade fails.
        preferenceManager.providerPreferences.edit(commit = true) {
            putString("auth_source", UtilAuth.ADMIN_AUTH_SOURCE)
            putString("user", consumerEmail)
            putString("email", consumerEmail)
        }
        try {
            oAuthRepository.initNiscSupportAuthorization(authCode)
        } catch (e: DataProviderException) {
            // Only DataProviderException is converted. Any other exception, cancellation included,
            // passes through unchanged.
            throw e.toDisplayableException(R.string.login_dialog_msg_login_error)
        }
    }
}
