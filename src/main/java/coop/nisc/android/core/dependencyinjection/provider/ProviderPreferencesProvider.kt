/*
 * Opens the shared preferences file belonging to the current service provider and has the migrator
 * check it against the provider versioning scheme before returning it.
 */
package coop.nisc.android.core.dependencyinjection.provider

import android.content.Context
import android.content.SharedPreferences

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.extensions.preferences.getSharedPreferences
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.preference.providerVersioning
import coop.nisc.android.core.preference.SharedPreferencesVersionManager

import javax.inject.Inject
import javax.inject.Provider

class ProviderPreferencesProvider @Inject constructor(
    private val appContext: Context,
    private val migrator: SharedPreferencesVersionManager,
    private val serviceProviderContext: ServiceProviderContext
) : Provider<SharedPreferences> {

    /**
     * The file name is read from serviceProviderContext.current at call time, so changing the
     * current provider makes the next call open a different file.
     */
    override fun get(): SharedPreferences =
        appContext.getSharedPreferences(
            PreferenceManager.getPreferencesFilename(serviceProviderContext.current)
        ).also { migrator.ensureCurrentVersionSupport(it, providerVersioning) }
}
