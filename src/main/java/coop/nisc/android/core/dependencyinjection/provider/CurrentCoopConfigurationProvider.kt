/*
 * Supplies the stored utility configuration to injection, and fails rather than handing out null.
 */
package coop.nisc.android.core.dependencyinjection.provider

import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import javax.inject.Inject
import javax.inject.Provider

/** The configuration of the current utility, as the configuration manager keeps it. */
class CurrentCoopConfigurationProvider @Inject constructor(
    private val configurationManager: ConfigurationManager
) : Provider<CoopConfiguration> {

    /**
     * The manager is asked on every get, not just once, so each call sees whatever configuration
     * is stored at that moment.
     */
    override fun get(): CoopConfiguration =
        configurationManager.coopConfiguration ?: throw IllegalStateException("No configuration of the utility is stored.")
}
