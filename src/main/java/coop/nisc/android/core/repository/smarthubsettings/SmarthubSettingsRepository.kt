/*
 * Serves smarthub settings from three tiers: an in-memory cache, a persistent store chosen per
 * setting type, and the server through the settings provider. Server-backed lookups check a stored
 * expiration time to decide whether to refetch, and a successful fetch writes the store, stamps
 * the expiration and fills the memory cache, in that order. A failed fetch drops the expiration
 * record so the next lookup retries. The blocking variants wrap the suspend functions in
 * runBlocking for callers outside coroutines.
 */
package coop.nisc.android.core.repository.smarthubsettings

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.SmarthubSetting
import coop.nisc.android.core.pojo.settings.allSmarthubSettings
import coop.nisc.android.core.server.provider.SmarthubSettingsProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class SmarthubSettingsRepository @Inject constructor(
    private val settingsProvider: SmarthubSettingsProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Blocks the calling thread until the lookup on the IO dispatcher finishes.
     */
    fun <T : SmarthubSetting> getLocalSettingBlocking(settingType: SettingType<T>) = runBlocking {
        getLocalSetting(settingType)
    }

    suspend fun <T : SmarthubSetting> getLocalSetting(settingType: SettingType<T>): T =
        withContext(ioDispatcher) {
            // Never contacts the server: on a memory miss it reads the store, caches a non-null
            // value, and otherwise returns the default without caching it, so later calls read the
            // store again.
            if (!SmarthubSettingsMemCache.containsKey(settingType)) {
                DataSource[settingType].getSmarthubSettingData(settingType)?.let {
                    SmarthubSettingsMemCache[settingType] = it
                    SmarthubSettingsMemCache[settingType]
                } ?: settingType.default
            } else {
                SmarthubSettingsMemCache[settingType]
            }
        }

    fun <T : SmarthubSetting> getSettingBlocking(settingType: SettingType<T>) = runBlocking {
        getSetting(settingType)
    }

    suspend fun <T : SmarthubSetting> getSetting(settingType: SettingType<T>) =
        getSettingInternal(settingType)

    /**
     * Fetches the [SmarthubSetting] for the given [settingType]; however, if there is an error encountered [settingType]
     * default value is returned.
     */
    suspend fun <T : SmarthubSetting> getSettingOrDefault(settingType: SettingType<T>): T {
        // Any exception yields the default, but only exception types outside the ignore list are
        // logged.
        return try {
            getSettingInternal(settingType)
        } catch (ex: Exception) {
            val setting = settingType.default
            logExceptionIfNeeded(settingType, ex)
            setting
        }
    }

    fun <T : SmarthubSetting> refreshSettingBlocking(settingType: SettingType<T>) = runBlocking {
        refreshSetting(settingType)
    }

    suspend fun <T : SmarthubSetting> refreshSetting(settingType: SettingType<T>) =
        getSettingInternal(settingType, true)

    private suspend fun <T : SmarthubSetting> getSettingInternal(
        settingType: SettingType<T>, forceRefresh: Boolean = false
    ): T = withContext(ioDispatcher) {
        // A DataProviderException from this update propagates to getSetting and refreshSetting
        // callers; only getSettingOrDefault turns it into the default.
        if (forceRefresh || isSettingRefreshNeeded(settingType)) {
            updateSetting(settingType)
        }
        if (!SmarthubSettingsMemCache.containsKey(settingType)) {
            DataSource[settingType].getSmarthubSettingData(settingType)?.let {
                SmarthubSettingsMemCache[settingType] = it
                SmarthubSettingsMemCache[settingType]
            } ?: run {
                // 'getSmarthubSettingData' couldn't find the data for the requested setting type so we force an update
                // to fetch the setting, and then take what it cached, falling back to the default
                updateSetting(settingType)
                // If the server returned null, updateSetting cached nothing, so the default is
                // returned and nothing is stored.
                if (SmarthubSettingsMemCache.containsKey(settingType)) SmarthubSettingsMemCache[settingType] else settingType.default
            }
        } else {
            SmarthubSettingsMemCache[settingType]
        }
    }

    suspend fun clear(settingType: SettingType<out SmarthubSetting>) {
        withContext(ioDispatcher) {
            // Only the expiration record is removed, so the memory cache and store keep the value
            // until the next getSetting refetches it.
            SmarthubSettingsExpirationStorage.remove(settingType)
        }
    }

    /**
     * Runs on the caller's thread, not the IO dispatcher.
     */
    fun clearCache() {
        with(CacheSmarthubSettingsStorage) {
            removeStoredDomainSettingCache()
            // Types kept on clear hold onto their expiration records, so they are not refetched
            // because of this call.
            allSmarthubSettings.filterNot { it.keepOnClearCache }.forEach {
                SmarthubSettingsExpirationStorage.remove(it)
            }
            SmarthubSettingsMemCache.removeCurrentDomainEntries()
        }
    }

    /**
     * Fetches the [SmarthubSetting] for the given [settingType] and stores it in the local setting's cache; a
     * [DataProviderException] is re-thrown if an error occurs during the fetch process.
     */
    @Throws(DataProviderException::class)
    internal suspend fun <T : SmarthubSetting> updateSetting(settingType: SettingType<T>) {
        try {
            val setting = fetchSmarthubSetting(settingType)
            // A null fetch leaves the store, the memory cache and any existing expiration record
            // unchanged.
            setting?.let {
                DataSource[settingType].setSmarthubSettingData(it, settingType)
                // The expiration is stamped only after the store write, so a stamp without stored
                // data is still caught by the store check in isSettingRefreshNeeded.
                SmarthubSettingsExpirationStorage.update(settingType)
                SmarthubSettingsMemCache[settingType] = it
            }
        } catch (ex: DataProviderException) {
            // Runs even when the calling coroutine has been cancelled
            withContext(NonCancellable) {
                // Without an expiration record, isSettingRefreshNeeded returns true, forcing a
                // retry on the next lookup.
                SmarthubSettingsExpirationStorage.remove(settingType)
            }
            throw ex
        }
    }

    /**
     * Fetches the [SmarthubSetting] for the given [settingType] from the server; a [DataProviderException] is thrown
     * if an error occurs during the fetch process.
     */
    @Throws(DataProviderException::class)
    private fun <T : SmarthubSetting> fetchSmarthubSetting(settingType: SettingType<T>): T? =
        settingsProvider.getSetting(settingType)

    /**
     * A missing expiration means a refresh is needed; otherwise one is needed once the time is
     * reached or the store lacks data. For example, with an expiration of 1000, a current time of
     * 999 and stored data, it returns false.
     */
    internal fun isSettingRefreshNeeded(settingType: SettingType<out SmarthubSetting>): Boolean {
        return SmarthubSettingsExpirationStorage[settingType]?.let { expiration ->
            (System.currentTimeMillis() >= expiration || !DataSource[settingType].containsSmarthubSettingData(
                settingType
            ))
        } ?: true
    }

    private fun <T : SmarthubSetting> logExceptionIfNeeded(settingType: SettingType<T>, ex: Exception) {
        // Logging unexpected exceptions
        if (ex::class !in exceptionsToIgnoreWhenLogging) {
            Logger.e(
                SmarthubSettingsRepository::class.java, UNEXPECTED_ERROR_MESSAGE.format(
                    settingType::class.java.simpleName
                ), ex
            )
        }
    }

    /**
     * Settings marked keepOnClearCache live in preferences storage, which clearCache leaves alone;
     * all other settings live in cache storage.
     */
    private object DataSource {
        operator fun get(settingType: SettingType<out SmarthubSetting>): SmarthubSettingsStorage =
            if (settingType.keepOnClearCache) PreferencesSmarthubSettingsStorage else CacheSmarthubSettingsStorage
    }
}
