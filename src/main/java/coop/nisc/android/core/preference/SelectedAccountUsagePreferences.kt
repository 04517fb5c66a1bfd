/*
 * Reads the last chosen account, location and industry from the provider file, and forgets all
 * three together. Nothing here writes them, so whatever stores the choice must use these same
 * keys.
 */
package coop.nisc.android.core.preference

import android.content.Context

private const val KEY_ACCOUNT_ID = "selectedUsageAccountId"
private const val KEY_SERVICE_LOCATION = "selectedUsageServiceLocation"
private const val KEY_INDUSTRY = "selectedUsageIndustry"

/**
 * The account, service location and industry whose usage the member chose last, in the provider
 * preferences. Nothing chosen reads as account -1 and null location and industry.
 */
class SelectedAccountUsagePreferences {
    companion object {
        /**
         * The context is unused. -1 stands for no account, because getLong needs a non-null
         * default.
         */
        @Suppress("UNUSED_PARAMETER")
        fun getAccountID(context: Context, preferenceManager: PreferenceManager): Long =
            preferenceManager.providerPreferences.getLong(KEY_ACCOUNT_ID, -1L)

        /**
         * Null means no location has been chosen.
         */
        @Suppress("UNUSED_PARAMETER")
        fun getServiceLocation(context: Context, preferenceManager: PreferenceManager): String? =
            preferenceManager.providerPreferences.getString(KEY_SERVICE_LOCATION, null)

        @Suppress("UNUSED_PARAMETER")
        fun getIndustry(context: Context, preferenceManager: PreferenceManager): String? =
            preferenceManager.providerPreferences.getString(KEY_INDUSTRY, null)

        /** Forgets the choice, so the next usage summary takes the default account. */
        @Suppress("UNUSED_PARAMETER")
        fun wipeAccount(context: Context, preferenceManager: PreferenceManager) {
            // Removes all three keys in one edit, so no reader sees a location or industry left
            // over from another account.
            preferenceManager.providerPreferences.edit()
                .remove(KEY_ACCOUNT_ID)
                .remove(KEY_SERVICE_LOCATION)
                .remove(KEY_INDUSTRY)
                .apply()
        }
    }
}
