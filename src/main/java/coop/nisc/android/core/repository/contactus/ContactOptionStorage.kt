/*
 * Keeps a list of ContactOption values as one JSON string in the SharedPreferences that
 * preferencesProvider returns, along with a millisecond timestamp under a second key. set writes
 * the list and then stamps the current wall-clock time, get parses the string back, clear drops
 * both keys, and getLastUpdateTime reads the stamp.
 */
package coop.nisc.android.core.repository.contactus

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.dependencyinjection.provider.ProviderPreferencesProvider
import coop.nisc.android.core.pojo.contactus.ContactOption

import javax.inject.Inject

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

private const val JSON_KEY = "contactTrackingJson"
private const val JSON_AGE_KEY = "${JSON_KEY}Age"

private val typeToken = object : TypeToken<List<ContactOption>>() {}

class ContactOptionStorage @Inject constructor(
    private val preferencesProvider: ProviderPreferencesProvider,
    private val gson: Gson
) {
    /**
     * Resolved through the provider on every access instead of being held in a field.
     */
    private val providerPreferences: SharedPreferences
        get() = preferencesProvider.get()

    fun get(): List<ContactOption>? {
        val json = providerPreferences.getString(JSON_KEY, null)

        // If nothing is stored, json is null, and Gson returns null for null input, so get returns
        // null.
        return gson.fromJson(json, typeToken)
    }

    fun set(contactOptions: List<ContactOption>) {
        val optionsJson = gson.toJson(contactOptions)

        providerPreferences.edit()
            .putString(JSON_KEY, optionsJson)
            .apply()

        // The stamp is written in its own apply after the list's, so both keys are set once set
        // returns.
        saveUpdateTime()
    }

    fun clear() {
        providerPreferences.edit()
            .remove(JSON_KEY)
            .remove(JSON_AGE_KEY)
            .apply()
    }

    fun getLastUpdateTime(): Duration {
        // With no stamp stored this yields -1 ms, a negative Duration that callers can tell apart
        // from a real time.
        return providerPreferences.getLong(JSON_AGE_KEY, -1)
            .milliseconds
    }

    private fun saveUpdateTime() {
        providerPreferences.edit()
            .putLong(JSON_AGE_KEY, System.currentTimeMillis())
            .apply()
    }
}
