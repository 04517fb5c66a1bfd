/*
 * Provider preferences target version 1, reached by the key-removing migration.
 */
package coop.nisc.android.core.preference

val providerVersioning = SharedPreferencesVersioning(
    currentVersion = 1,
    migrations = listOf(
        Provider0To1
    )
)
