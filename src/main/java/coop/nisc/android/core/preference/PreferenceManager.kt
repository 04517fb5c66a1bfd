/*
 * Gives access to the global preference file and to the current provider's file, and maps every
 * known provider to its own file. Nothing is cached here, so each read returns whatever the
 * injected provider gives at that moment.
 */
package coop.nisc.android.core.preference

import android.content.Context
import android.content.SharedPreferences
import coop.nisc.android.core.ServiceProviderContext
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
    private val providerPreferencesProvider: ProviderPreferencesProvider,
    private val serviceProviderContext: ServiceProviderContext
) {
    val globalPreferences: SharedPreferences
        get() = globalPreferencesProvider.get()

    /**
     * A caller that keeps the returned SharedPreferences keeps that file, even if another property
     * read would later return a different one.
     */
    val providerPreferences: SharedPreferences
        get() = providerPreferencesProvider.get()

    /** The preference file of every provider that has been current. */
    fun getAllProviderPreferences(context: Context): Map<ServiceProvider, SharedPreferences> =
        serviceProviderContext.available.associateWith {
            // Opens each file directly by name rather than through providerPreferencesProvider, so
            // files of providers that are not current are reached too.
            context.getSharedPreferences(getPreferencesFilename(it), Context.MODE_PRIVATE)
        }

    /**
     * A domain d on an environment constant E gives "nisc.mobile.android.d.E.prefs". Including the
     * environment name keeps files of the same domain on different clouds apart.
     */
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
