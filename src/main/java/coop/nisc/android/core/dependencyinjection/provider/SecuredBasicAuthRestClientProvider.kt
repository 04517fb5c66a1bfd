/*
 * Hands RestClient a lambda for the Authorization value. The stored credentials are therefore read
 * and decrypted when RestClient calls that lambda, not when get builds the client.
 */
package coop.nisc.android.core.dependencyinjection.provider

import com.google.gson.Gson
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilCrypto
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.Credentials

/**
 * The `@SecuredBasicAuth` client: each request carries `Authorization: Basic` with the stored
 * user name and password (provider preferences "user", and "password" encrypted with
 * "passwordSalt"). Without stored credentials no header is sent.
 */
class SecuredBasicAuthRestClientProvider @Inject constructor(
    private val gson: Gson,
    private val preferenceManager: PreferenceManager,
    private val serviceProviderContext: ServiceProviderContext
) : Provider<RestClient> {

    override fun get(): RestClient = RestClient(gson) { basicCredentials() }

    private fun basicCredentials(): String? {
        val preferences = preferenceManager.providerPreferences
        // A user name of "" counts as absent. An empty password or salt, however, is still passed
        // on to decryption.
        val user = preferences.getString("user", null)?.takeIf { it.isNotEmpty() } ?: return null
        val encryptedPassword = preferences.getString("password", null) ?: return null
        val salt = preferences.getString("passwordSalt", null) ?: return null
        val password = try {
            // The decryption key is derived from the user name and the current domain. Any
            // exception thrown while decrypting, of whatever type, is swallowed, and the result is
            // no header rather than a failed call.
            UtilCrypto.secureDecrypt(
                encryptedPassword,
                UtilAuth.generateKeyPassword(user, serviceProviderContext.getCurrentDomain()),
                salt
            )
        } catch (e: Exception) {
            return null
        }
        // OkHttp's Credentials.basic joins the user and password with a colon and Base64-encodes
        // them, giving a value of the form "Basic <encoded>".
        return Credentials.basic(user, password)
    }
}
