/*
 * Interface with a single call that gives the home-screen usage for an account, a service location
 * and an industry, all passed as strings.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.usage.HomeScreenUsage
import coop.nisc.android.core.server.response.DataProviderException

/** The usage overview shown on the home screen. */
interface HomeScreenUsageProvider {
    @Throws(DataProviderException::class)
    fun getHomeScreenUsage(accountId: String, serviceLocation: String, industry: String): HomeScreenUsage
}
