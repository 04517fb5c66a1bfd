/*
 * Builds a key for a service location from its account and location. It also keeps only the
 * accounts with a service location and a service whose industry the utility's map names.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.utility.CoopConfiguration

/** Helpers for the service locations of the member's accounts. */
class UtilServiceLocation {
    /**
     * Example key: account 1234 with location 7 gives "1234_7", so equal location ids under
     * different accounts never share a key.
     */
    companion object {

        /** A key that tells a location of one account from every other ("account_location"). */
        fun getAccountServiceLocationKey(serviceLocation: ServiceLocation): String =
            "${serviceLocation.accountNumber}_${serviceLocation.serviceLocationId.serviceLocation}"

        /**
         * The accounts whose usage can be shown: those with a service location and a service of a
         * metered industry (electric, gas) in the utility's service-to-industry map.
         */
        fun getValidAccounts(accounts: List<Account>?, coopConfiguration: CoopConfiguration): ArrayList<Account> {
            // Without a map, no service maps to an industry, so no account passes.
            val serviceToIndustryMap = coopConfiguration.settings.serviceToIndustryMap.orEmpty()
            // A null list gives an empty one; an account passes when any of its primary services
            // maps to a name that getIndustryByName accepts.
            return accounts.orEmpty().filterTo(ArrayList()) { account ->
                account.detail.servLocs.isNotEmpty() &&
                        UtilAccount.getPrimaryService(account).any { Industry.getIndustryByName(serviceToIndustryMap[it]) != null }
            }
        }
    }
}
