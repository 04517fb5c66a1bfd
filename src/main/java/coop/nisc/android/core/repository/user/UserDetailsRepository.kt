/*
 * Reads and clears the paper-bill flag that a member's log-in leaves in the provider preferences.
 */
package coop.nisc.android.core.repository.user

import androidx.core.content.edit
import coop.nisc.android.core.preference.PreferenceManager
import javax.inject.Inject

/**
 * The one key written by log-in and removed by clearPreviousLoginUserData.
 */
private const val PAPER_BILLS_ENABLED_KEY = "paperBillsEnabled"

/** What the log-in told about the signed-in member, kept in the provider preferences. */
class UserDetailsRepository @Inject constructor(
    private val preferenceManager: PreferenceManager
) {
    /** Whether the member still gets paper bills, so Home may ask about paperless billing. */
    fun getPaperBillsEnabled(): Boolean =
        preferenceManager.providerPreferences.getBoolean(PAPER_BILLS_ENABLED_KEY, false)

    /**
     * Committed before returning, so a log-in that follows cannot read the earlier member's flag.
     */
    fun clearPreviousLoginUserData() {
        preferenceManager.providerPreferences.edit(commit = true) { remove(PAPER_BILLS_ENABLED_KEY) }
    }
}
