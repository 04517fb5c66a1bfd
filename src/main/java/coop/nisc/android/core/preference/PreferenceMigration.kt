/*
 * Blocks the calling thread until both preference files are upgraded, then merges and clears
 * synchronously, so the prepaid file is empty when migrate returns.
 */
package coop.nisc.android.core.preference

import android.content.Context
import android.content.SharedPreferences
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import kotlinx.coroutines.runBlocking

/**
 * The one-time migration the application runs at its first start: brings the global and the
 * provider preferences to their current versions, then moves what the old prepaid file holds into
 * the provider preferences, keeping any value the provider file already has.
 */
object PreferenceMigration {

    @JvmStatic
    fun migrate(
        context: Context,
        globalPreferences: SharedPreferences,
        providerPreferences: SharedPreferences,
        prepaidPreferences: SharedPreferences
    ) {
        // Taken from the Toothpick injector on each call, so the injector must be set up before
        // migrate runs.
        val versionManager = SmartHubToothpick.getInjector()
            .getInstance(SharedPreferencesVersionManager::class.java)
        // runBlocking with join makes the global upgrade finish before the provider upgrade
        // starts, and both finish before the copy begins.
        runBlocking {
            versionManager.ensureCurrentVersionSupport(globalPreferences, globalVersioning).join()
            versionManager.ensureCurrentVersionSupport(providerPreferences, providerVersioning).join()
        }
        val editor = providerPreferences.edit()
        prepaidPreferences.all.forEach { (key, value) ->
            if (!providerPreferences.contains(key)) {
                // Each value keeps its type, and values of any other type are not copied. String
                // sets keep only their String members.
                when (value) {
                    is String -> editor.putString(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                    is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
                }
            }
        }
        // The copy is committed before the prepaid file is cleared, so the values are written to
        // the provider file before they leave the prepaid one.
        editor.commit()
        prepaidPreferences.edit().clear().commit()
    }
}
