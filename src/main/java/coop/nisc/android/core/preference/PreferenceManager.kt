package coop.nisc.android.core.preference

import android.content.SharedPreferences
import coop.nisc.android.core.dependencyinjection.provider.GlobalPreferencesProvider
import coop.nisc.android.core.dependencyinjection.provider.ProviderPreferencesProvider
import coop.nisc.android.core.pojo.utility.ServiceProvider
import javax.inject.Inject

/**
 * The two preference files: the global one, shared by every utility, and the one of the current
 * utility (service provider).
 */
class PreferenceManager @Inject constructor(
    private val globalPreferencesProvider: GlobalPreferencesProvider,
    private val providerPreferencesProvider: ProviderPreferencesProvider
) {
    val globalPreferences: SharedPreferences
        get() = globalPreferencesProvider.get()

    val providerPreferences: SharedPreferences
        get() = providerPreferencesProvider.get()

    companion object {
        /** The file of one provider; without a provider, a file of its own. */
        @JvmStatic
        fun getPreferencesFilename(serviceProvider: ServiceProvider?): String =
            if (serviceProvider == null) {
                "nisc.mobile.android.noprovider.prefs"
            } else {
                "nisc.mobile.android.${serviceProvider.domain}.${serviceProvider.cloudEnvironment.name}.prefs"
            }
    }
}
