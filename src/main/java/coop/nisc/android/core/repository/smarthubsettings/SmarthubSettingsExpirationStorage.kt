/*
 * Records for each kind of setting the epoch millisecond after which it must be fetched again. A
 * caller compares get() with the current time and refetches when the entry is missing or past;
 * update() starts a new lifetime after a fetch, and remove() forces the next fetch.
 */
package coop.nisc.android.core.repository.smarthubsettings

import android.content.SharedPreferences
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.SmarthubSetting
import coop.nisc.android.core.preference.PreferenceManager

/**
 * When each kind of setting of the current utility must be fetched again (epoch milliseconds), in
 * its preferences ("smarthubSettingExpiration_<name>"); a setting without an entry is fetched.
 */
object SmarthubSettingsExpirationStorage {

    /** How long a fetched setting is used before it is fetched again. */
    private const val LIFETIME_MILLIS = 60 * 60 * 1000L

    /**
     * Looked up on every access, so expirations follow the utility that is current at call time.
     */
    private val preferences: SharedPreferences
        get() = SmartHubToothpick.injector.getInstance(PreferenceManager::class.java).providerPreferences

    private fun key(settingType: SettingType<out SmarthubSetting>) = "smarthubSettingExpiration_${settingType.name}"

    /**
     * contains is checked first, so a missing entry gives null rather than 0, and callers can tell
     * "never fetched" apart from a stored time.
     */
    operator fun get(settingType: SettingType<out SmarthubSetting>): Long? =
        key(settingType).let { if (preferences.contains(it)) preferences.getLong(it, 0L) else null }

    /** Starts a new lifetime from now. */
    fun update(settingType: SettingType<out SmarthubSetting>) {
        // Example: at 1,000,000 ms it stores 4,600,000 ms, an hour ahead. commit blocks until the
        // value is written.
        preferences.edit().putLong(key(settingType), System.currentTimeMillis() + LIFETIME_MILLIS).commit()
    }

    /**
     * With the entry gone, get gives null and the setting is fetched again.
     */
    fun remove(settingType: SettingType<out SmarthubSetting>) {
        preferences.edit().remove(key(settingType)).commit()
    }
}
