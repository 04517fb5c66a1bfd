/*
 * Reads a member's profile by email and changes the paper-bill choice; both calls answer a
 * nullable Profile.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.userprofile.Profile
import coop.nisc.android.core.server.response.DataProviderException

interface UserProfileProvider {
    /**
     * Keyed by email, while setPaperBillChoice takes a user that may be null.
     */
    @Throws(DataProviderException::class)
    fun getUserProfile(email: String): Profile?

    /**
     * Paper bills (true), paperless (false) or ask again later (null) for all of the member's
     * accounts; the answer is the profile after the change.
     */
    @Throws(DataProviderException::class)
    fun setPaperBillChoice(user: String?, paperBills: Boolean?): Profile?
}
