/*
 * Reads the cooperative's configuration through ConfigurationManager, always on the injected IO
 * dispatcher. get returns the stored copy and falls back to refresh when none is stored. refresh
 * clears, reinitialises and then rereads, so a reread that still finds nothing becomes a
 * DataProviderException with code 403. getStoredSettings never reloads and reports a missing
 * configuration as CoopConfigurationMissingException.
 */
package coop.nisc.android.core.repository.coop

import android.database.SQLException
import com.google.gson.JsonSyntaxException
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.exceptions.CoopConfigurationMissingException
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Wrapper for [configurationManager]
 */
class CoopConfigurationRepository @Inject constructor(
    private val configurationManager: ConfigurationManager,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    @Throws(DataProviderException::class, JsonSyntaxException::class, SQLException::class)
    suspend fun get(): CoopConfiguration = withContext(ioDispatcher) {
        // Only a null result triggers the reload; any stored configuration is returned as it is.
        configurationManager.getCoopConfiguration() ?: refresh()
    }

    @Throws(DataProviderException::class, JsonSyntaxException::class, SQLException::class)
    suspend fun refresh(): CoopConfiguration = withContext(ioDispatcher) {
        // Clearing first means the reread below can only see what initCoopConfiguration stored,
        // not an older configuration.
        configurationManager.clearCoopConfiguration()
        configurationManager.initCoopConfiguration()
        configurationManager.getCoopConfiguration() ?: throw DataProviderException(
            RETRIEVAL_ERROR_MESSAGE,
            403
        )
    }

    @Throws(DataProviderException::class, CoopConfigurationMissingException::class)
    suspend fun getStoredSettings(): CoopSettings = withContext(ioDispatcher) {
        configurationManager.getCoopConfiguration()?.settings
            ?: throw CoopConfigurationMissingException(MISSING_COOP_CONFIG_MESSAGE)
    }

    /**
     * Afterwards get() reloads through refresh, while getStoredSettings throws until something
     * stores a configuration again.
     */
    suspend fun clear() = withContext(ioDispatcher) {
        configurationManager.clearCoopConfiguration()
    }

    companion object {
        private const val MISSING_COOP_CONFIG_MESSAGE = "Failed to get stored coop configuration. Coop config data is missing"
        private const val RETRIEVAL_ERROR_MESSAGE = "Coop configuration retrieval failed."
    }
}
