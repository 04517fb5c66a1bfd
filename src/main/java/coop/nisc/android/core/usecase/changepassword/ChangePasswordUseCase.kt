/*
 * Subclasses supply resetPassword, the call to the server. Invoking the use case runs it and, only
 * on SUCCESS, encrypts the new password with a fresh salt and overwrites the stored pair. The key
 * password is derived on each use from the stored user id and the current domain, so
 * prevStoredPass can decrypt only what was saved under the same user and domain.
 */
package coop.nisc.android.core.usecase.changepassword

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.LoginResponseStatuses
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilCrypto

/**
 * A password change for the member whose credentials are stored (provider preferences "user",
 * "password", "passwordSalt", as the log-in stores them). [resetPassword] sends the change and
 * answers the server's status; anything but SUCCESS is thrown, a SUCCESS stores the new password.
 */
abstract class ChangePasswordUseCase(
    private val preferenceManager: PreferenceManager,
    private val serviceProviderContext: ServiceProviderContext,
) {

    /**
     * Empty when no user is stored, and the key password is then derived from an empty id.
     */
    protected val userId: String
        get() = preferenceManager.providerPreferences.getString("user", null).orEmpty()

    /** The stored password, decrypted. */
    protected val prevStoredPass: String
        get() {
            val preferences = preferenceManager.providerPreferences
            val encrypted = preferences.getString("password", null)
            val salt = preferences.getString("passwordSalt", null)
            if (encrypted == null || salt == null) {
                // A missing password or salt raises a 401 data-provider error, as does a failed
                // decryption below, so both reach callers with the same code.
                throw DataProviderException("No stored password", 401)
            }
            return try {
                UtilCrypto.secureDecrypt(encrypted, keyPassword(), salt)
            } catch (e: Exception) {
                throw DataProviderException("The stored password could not be read", 401, e)
            }
        }

    @Throws(DataProviderException::class)
    open suspend operator fun invoke(
        newPassword: String,
        twoFactorCode: String = "",
        requiresTwoFactor: Boolean = false,
    ) {
        val status = resetPassword(newPassword, twoFactorCode)
        // Any other status is passed to the thrown exception, and the stored password stays as it
        // was.
        if (LoginResponseStatuses.SUCCESS != status) {
            throw DataProviderException(status)
        }
        // Every change gets a new salt. Password and salt go in one edit so they stay in step, and
        // commit writes them before invoke returns.
        val salt = UtilCrypto.getSalt()
        preferenceManager.providerPreferences.edit()
            .putString("password", UtilCrypto.secureEncrypt(newPassword, keyPassword(), salt))
            .putString("passwordSalt", salt)
            .commit()
    }

    /** Sends the change; answers the server's status. */
    @Throws(DataProviderException::class)
    protected abstract suspend fun resetPassword(newPassword: String, twoFactorCode: String): String

    private fun keyPassword(): String = UtilAuth.generateKeyPassword(userId, serviceProviderContext.getCurrentDomain())
}
