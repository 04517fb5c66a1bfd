/*
 * Pairs the target preferences version with the migrations that reach it.
 */
package coop.nisc.android.core.preference

data class SharedPreferencesVersioning(
    val currentVersion: Int,
    val migrations: List<SharedPreferencesMigration>
)
