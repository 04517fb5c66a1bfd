/*
 * Stores one set of tokens per preference key, tagged with the user they were saved for. Each
 * object below picks its own key, so member and support sessions never overwrite each other. Reads
 * go through read(), which returns null for a missing or unparsable entry, and getOAuthData hands
 * tokens out only when the stored user matches the one asked for. Every access looks up the
 * provider preferences anew.
 */
package coop.nisc.android.core.repository.oauth

import com.google.gson.Gson
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.response.OAuthData
import coop.nisc.android.core.server.response.OAuthLoginResponse
import java.net.HttpURLConnection

/** Keeps the tokens of one kind of session. */
interface OAuthStorage {
    /** The stored access token, or "" when there is none. */
    fun getOAuthToken(userId: String): String

    /** When the stored access token expires, in epoch seconds. */
    fun getOAuthTokenExpiration(): Long?

    fun getOAuthData(userId: String): OAuthData?

    fun setOAuthData(oAuthData: OAuthData, userId: String)

    /**
     * Removes the whole entry, user and tokens alike.
     */
    fun clearOAuthData()
}

/**
 * Keeps the tokens in the current utility's preferences under [key], with the user they belong
 * to; a different user's tokens are not handed out.
 */
abstract class PreferencesOAuthStorage(private val key: String) : OAuthStorage {

    /**
     * Saved as a single JSON object, so the user and the tokens are always written and removed
     * together.
     */
    private data class Stored(val userId: String, val oAuthData: OAuthData)

    /**
     * Resolved from the injector on every access, so it follows whichever utility's preferences
     * are current at that moment.
     */
    private val preferences
        get() = SmartHubToothpick.injector.getInstance(PreferenceManager::class.java).providerPreferences

    /**
     * Gives null when the key is missing or the stored JSON cannot be parsed.
     */
    private fun read(): Stored? =
        preferences.getString(key, null)?.let { json ->
            try {
                Gson().fromJson(json, Stored::class.java)
            } catch (e: Exception) {
                null
            }
        }

    protected val storedOAuthData: OAuthData?
        get() = read()?.oAuthData

    /**
     * Any mismatch or missing entry gives "", not null.
     */
    override fun getOAuthToken(userId: String): String = getOAuthData(userId)?.accessToken.orEmpty()

    /**
     * Unlike getOAuthData, this ignores which user the tokens belong to.
     */
    override fun getOAuthTokenExpiration(): Long? = storedOAuthData?.expiration

    override fun getOAuthData(userId: String): OAuthData? =
        read()?.takeIf { it.userId.isEmpty() || userId.isEmpty() || it.userId.equals(userId, ignoreCase = true) }
            ?.oAuthData

    override fun setOAuthData(oAuthData: OAuthData, userId: String) {
        // One entry per key, so this replaces any earlier user's tokens outright.
        preferences.edit().putString(key, Gson().toJson(Stored(userId, oAuthData))).commit()
    }

    override fun clearOAuthData() {
        preferences.edit().remove(key).commit()
    }
}

/** The tokens of a member's own log-in. */
object UserOAuthStorage : PreferencesOAuthStorage("userOAuthData") {
    /** The log-in answer the stored tokens came from. */
    val userOAuthLoginResponse: OAuthLoginResponse?
        get() = storedOAuthData?.oAuthLoginResponse
}

/** The tokens of a support user's log-in (admin mode). */
object NiscSupportOAuthStorage : PreferencesOAuthStorage("niscSupportOAuthData")

/**
 * A failure that says nothing about the tokens: no connection (400, see DataProviderException),
 * a time-out or a server that is down.
 */
internal fun Int.isConnectivityIssueCode(): Boolean =
    this == HttpURLConnection.HTTP_BAD_REQUEST ||
        this == HttpURLConnection.HTTP_CLIENT_TIMEOUT ||
        this == HttpURLConnection.HTTP_BAD_GATEWAY ||
        this == HttpURLConnection.HTTP_UNAVAILABLE ||
        this == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
