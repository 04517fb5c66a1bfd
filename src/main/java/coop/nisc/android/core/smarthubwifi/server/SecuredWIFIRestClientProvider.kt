/*
 * Supplies a WIFIRestClient whose authorization lambda looks the Wi-Fi token up again on every
 * call. A token saved or removed after the client was made therefore takes effect on its next
 * call, without building a new client.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.SharedPreferences
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Provider

/** The provider preference that holds the access token of the Wi-Fi log-in. */
private const val WIFI_TOKEN_KEY = "wifiToken"

/**
 * Makes the `@Secured` [WIFIRestClient]: each call carries "Bearer <token>", the Wi-Fi access token
 * read from the provider preferences at the time of the call, and nothing when none is stored.
 */
class SecuredWIFIRestClientProvider @Inject constructor(
    private val gson: Gson,
    private val preferences: Provider<SharedPreferences>
) : Provider<WIFIRestClient> {

    override fun get(): WIFIRestClient = WIFIRestClient(gson) {
        // The SharedPreferences come from the Provider on each call. A stored but empty token is
        // treated like a missing one, so no Authorization value is produced for it.
        preferences.get().getString(WIFI_TOKEN_KEY, null)?.takeIf { it.isNotEmpty() }?.let { "Bearer $it" }
    }
}
