/*
 * Global preferences target version 1, reached through one no-op migration.
 */
package coop.nisc.android.core.preference

val globalVersioning = SharedPreferencesVersioning(
    currentVersion = 1,
    migrations = listOf(
        Global0To1
    )
)
