@file:JvmName("SharedPreferencesVersionManagerKt")

package coop.nisc.android.core.preference

import android.content.SharedPreferences
import androidx.core.content.edit

internal const val MIGRATION_FAILED_MESSAGE = "Shared preferences migration halted: "
internal const val VALID_MIGRATION_MESSAGE = "If the version is correct, please make sure there's exactly one matching migration that increments the version in the supplied PreferenceVersioning.migrations."
/**
 * This is stored inside each preferences file itself, so clearing that file resets its version to
 * 0.
 */
private const val VERSION_KEY = "shared_preferences_version"

/**
 * This doesn't care if the file currently exists nor doesn't exist. It is intended to be always
 * used after other [version] usages are added even before any other cleanup.
 * A fresh app load will then store the value without performing any migrations.
 */
var SharedPreferences.version: Int
    get() = getInt(VERSION_KEY, 0)
    /**
     * commit puts the stamp on disk before returning. The getter's default of 0 is treated as the
     * starting version.
     */
    internal set(value) = edit(commit = true) {
        putInt(VERSION_KEY, value)
    }
