/*
 * Holds settings in memory for the life of the process, so a utility switch neither mixes nor
 * discards them. Callers check containsKey before get and fill the cache with set after a fetch;
 * removeCurrentDomainEntries clears only the current utility's part.
 */
package coop.nisc.android.core.repository.smarthubsettings

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.SmarthubSetting
import java.util.concurrent.ConcurrentHashMap

/**
 * The settings read in this run, keyed by the current utility's domain and the kind of setting,
 * so each utility keeps its own.
 */
object SmarthubSettingsMemCache {

    /**
     * A concurrent map, since callers on different threads may read and write it at once.
     */
    private val map = ConcurrentHashMap<Pair<String, String>, SmarthubSetting>()

    /**
     * A null domain becomes "", so all entries without a domain share one key space.
     */
    private val currentDomain: String
        get() = SmartHubToothpick.injector.getInstance(ServiceProviderContext::class.java).getCurrentDomain() ?: ""

    private fun key(settingType: SettingType<out SmarthubSetting>) = currentDomain to settingType.name

    /**
     * The key uses the domain current at call time, so the same type may be present for one
     * utility and absent for another.
     */
    fun containsKey(settingType: SettingType<out SmarthubSetting>): Boolean = map.containsKey(key(settingType))

    /** The cached setting; only to be asked for after [containsKey] or [set]. */
    operator fun <T : SmarthubSetting> get(settingType: SettingType<T>): T =
        settingType.settingClass.cast(map[key(settingType)])!!

    operator fun <T : SmarthubSetting> set(settingType: SettingType<T>, setting: T) {
        map[key(settingType)] = setting
    }

    fun removeCurrentDomainEntries() {
        // The domain is read once, so every key is compared against the same value even if the
        // current utility changes meanwhile.
        val domain = currentDomain
        // Removing through the key set view removes the entries from the map itself.
        map.keys.removeAll { it.first == domain }
    }
}
