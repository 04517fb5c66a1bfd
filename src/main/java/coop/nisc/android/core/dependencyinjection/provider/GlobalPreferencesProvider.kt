/*
 * Opens the app-wide shared preferences file and has the migrator check it against the global
 * versioning scheme before handing it out.
 */
package coop.nisc.android.core.dependencyinjection.provider

import android.content.Context
import android.content.SharedPreferences

import coop.nisc.android.core.extensions.preferences.getSharedPreferences
import coop.nisc.android.core.preference.globalVersioning
import coop.nisc.android.core.preference.SharedPreferencesVersionManager

import javax.inject.Inject
import javax.inject.Provider

class GlobalPreferencesProvider @Inject constructor(
    private val appContext: Context,
    private val migrator: SharedPreferencesVersionManager) : Provider<SharedPreferences>{

    /**
     * Each call reopens the file and repeats the version check, so the caller gets the store only
     * after that check has run.
     */
    override fun get(): SharedPreferences =
        appContext.getSharedPreferences("nisc.mobile.android.prefs")
            .also { migrator.ensureCurrentVersionSupport(it, globalVersioning) }
}
