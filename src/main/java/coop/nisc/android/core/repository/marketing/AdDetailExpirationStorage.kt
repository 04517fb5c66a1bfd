/*
 * Keeps one persisted flag saying ad details are valid. It reads and writes that flag through the
 * SharedPreferences the provider returns on each access, and a missing entry reads as not valid.
 */
package coop.nisc.android.core.repository.marketing

import android.content.SharedPreferences
import coop.nisc.android.core.dependencyinjection.provider.ProviderPreferencesProvider
import javax.inject.Inject
import javax.inject.Singleton

private const val KEY = "adDetailValid"

@Singleton
class AdDetailExpirationStorage @Inject internal constructor(
    private val providerPreferencesProvider: ProviderPreferencesProvider
) {
    private val providerPreferences: SharedPreferences
        get() = providerPreferencesProvider.get()

    fun isValid(): Boolean = providerPreferences.getBoolean(KEY, false)

    /**
     * Removing the key instead of writing false still makes isValid return false through its
     * default.
     */
    fun setInvalid() = providerPreferences.edit().remove(KEY).apply()
    fun setValid() = providerPreferences.edit().putBoolean(KEY, true).apply()
}
