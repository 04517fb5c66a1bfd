/*
 * Lets callers swap between two persistent stores for fetched settings that share one interface.
 * PreferencesSmarthubSettingsStorage writes each kind into the provider preferences;
 * CacheSmarthubSettingsStorage writes one JSON file per kind under a folder for each utility. Both
 * read back through readSetting, so JSON that fails to parse gives null instead of an exception.
 * Storage locations are worked out from the injector on every call, so they follow the utility
 * that is current at that moment.
 */
package coop.nisc.android.core.repository.smarthubsettings

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.SmarthubSetting
import coop.nisc.android.core.preference.PreferenceManager
import java.io.File

/** Keeps the fetched settings of the current utility, one kind per entry, as JSON. */
interface SmarthubSettingsStorage {
    /** The stored setting, or null when none is stored or it cannot be read. */
    fun <T : SmarthubSetting> getSmarthubSettingData(settingType: SettingType<T>): T?

    fun <T : SmarthubSetting> setSmarthubSettingData(setting: T, settingType: SettingType<T>)

    /**
     * True only when an entry exists; it does not check that the entry can be read.
     */
    fun containsSmarthubSettingData(settingType: SettingType<out SmarthubSetting>): Boolean
}

/**
 * In the current utility's preferences ("smarthubSetting_<name>"): these survive clearing the
 * cache at log-out.
 */
object PreferencesSmarthubSettingsStorage : SmarthubSettingsStorage {

    /**
     * Fetched on each access, so entries land in the current utility's preferences.
     */
    private val preferences: SharedPreferences
        get() = SmartHubToothpick.injector.getInstance(PreferenceManager::class.java).providerPreferences

    private fun key(settingType: SettingType<out SmarthubSetting>) = "smarthubSetting_${settingType.name}"

    /**
     * A missing key gives null before any parsing is tried.
     */
    override fun <T : SmarthubSetting> getSmarthubSettingData(settingType: SettingType<T>): T? =
        preferences.getString(key(settingType), null)?.let { readSetting(it, settingType) }

    /**
     * A new Gson per call; commit blocks until the JSON is stored.
     */
    override fun <T : SmarthubSetting> setSmarthubSettingData(setting: T, settingType: SettingType<T>) {
        preferences.edit().putString(key(settingType), Gson().toJson(setting)).commit()
    }

    /**
     * True even when the stored JSON would fail to parse.
     */
    override fun containsSmarthubSettingData(settingType: SettingType<out SmarthubSetting>): Boolean =
        preferences.contains(key(settingType))
}

/**
 * In the app's cache folder, one folder per utility (`smarthubSettings/<domain>/<name>.json`):
 * the system may drop these, and log-out removes the current utility's.
 */
object CacheSmarthubSettingsStorage : SmarthubSettingsStorage {

    /**
     * Built anew on each access from the current domain, with null treated as "". Example: domain
     * "abc" gives cacheDir/smarthubSettings/abc.
     */
    private val domainFolder: File
        get() {
            val injector = SmartHubToothpick.injector
            val domain = injector.getInstance(ServiceProviderContext::class.java).getCurrentDomain() ?: ""
            return File(File(injector.getInstance(Context::class.java).cacheDir, "smarthubSettings"), domain)
        }

    private fun file(settingType: SettingType<out SmarthubSetting>) = File(domainFolder, "${settingType.name}.json")

    /**
     * The isFile check returns null for a missing file; read errors give null here, parse errors
     * in readSetting.
     */
    override fun <T : SmarthubSetting> getSmarthubSettingData(settingType: SettingType<T>): T? =
        file(settingType).takeIf { it.isFile }?.let {
            try {
                readSetting(it.readText(), settingType)
            } catch (e: java.io.IOException) {
                null
            }
        }

    override fun <T : SmarthubSetting> setSmarthubSettingData(setting: T, settingType: SettingType<T>) {
        val file = file(settingType)
        // Creates the utility's folder on the first write; writeText then replaces any older file.
        // A write failure reaches the caller.
        file.parentFile?.mkdirs()
        file.writeText(Gson().toJson(setting))
    }

    /**
     * Checks only that the file exists, not that it parses.
     */
    override fun containsSmarthubSettingData(settingType: SettingType<out SmarthubSetting>): Boolean =
        file(settingType).isFile

    /** Deletes every stored setting of the current utility. */
    fun removeStoredDomainSettingCache() {
        // Removes the current utility's folder and every file in it; other utilities' folders
        // remain.
        domainFolder.deleteRecursively()
    }
}

/**
 * Shared by both stores. It parses into the type's settingClass and turns any parse exception into
 * null.
 */
private fun <T : SmarthubSetting> readSetting(json: String, settingType: SettingType<T>): T? =
    try {
        Gson().fromJson(json, settingType.settingClass)
    } catch (e: Exception) {
        null
    }
