/*
 * Contract for loading ad details for a list of marketing customers as a suspending call.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.account.MarketingCustomer
import coop.nisc.android.core.pojo.marketing.AdDetailResponse

interface MarketingProvider {
  suspend fun getAdDetails(customers: List<MarketingCustomer>): List<AdDetailResponse>
}
