/*
 * Reads the member's eligible-account records, which are stored as one JSON string in the provider
 * preferences, and answers look-ups on them. The reading function rebuilds the set with Gson. The
 * finders take that set, or null, and never touch preferences. A record counts as eligible only
 * when one of its services has a non-null industry. The location look-up needs an exact match of
 * both account id and service location id, so a null location id only matches a null one.
 */
package coop.nisc.android.core.util

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.usage.BidgelyEligibleAccountInfo
import coop.nisc.android.core.preference.PreferenceManager

/** The member's Bidgely-eligible accounts, as stored in the provider preferences. */
class UtilBidgely {
    companion object {
        /**
         * Whatever stores this set must use this key and a JSON form that Gson can read back as a
         * set of these records.
         */
        private const val BIDGELY_INFO_KEY = "bidgelyEligibleAccountInfo"

        /** The stored eligible accounts; none when nothing (or nothing readable) is stored. */
        fun retrieveBidgelyInfo(preferenceManager: PreferenceManager): Set<BidgelyEligibleAccountInfo> {
            val json = preferenceManager.providerPreferences.getString(BIDGELY_INFO_KEY, null)
            // Null or empty text means nothing is stored, so Gson is never called.
            if (json.isNullOrEmpty()) return emptySet()
            return try {
                // The TypeToken carries the element type, which erasure would lose. fromJson can
                // yield null, for example for JSON null, which is why the elvis returns an empty
                // set.
                Gson().fromJson<Set<BidgelyEligibleAccountInfo>>(json, object : TypeToken<Set<BidgelyEligibleAccountInfo>>() {}.type)
                    ?: emptySet()
            } catch (e: JsonParseException) {
                // Unreadable JSON is treated as nothing stored. JsonSyntaxException is a subclass,
                // so it lands here too, while other exception types still propagate.
                emptySet()
            }
        }

        /** The first account with a service of a supported industry (electric, gas); null when none. */
        fun findFirstBidgelyEligibleAccount(info: Set<BidgelyEligibleAccountInfo>?): BidgelyEligibleAccountInfo? =
            info?.firstOrNull { account -> account.services.orEmpty().any { it.industry != null } }

        /** The supported industries that [accountId] has eligible at [serviceLocationId]. */
        fun getEligibleIndustriesForAccountAndServiceLocation(
            accountId: Long,
            serviceLocationId: String?,
            info: Set<BidgelyEligibleAccountInfo>?,
        ): Set<Industry> =
            info.orEmpty()
                .filter { it.accountId == accountId && it.serviceLocationId == serviceLocationId }
                .flatMap { it.services.orEmpty() }
                .mapNotNullTo(HashSet()) { it.industry }
    }
}
