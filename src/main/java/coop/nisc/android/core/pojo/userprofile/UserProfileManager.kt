/*
 * Fetches the member's profile from the server and stores it as Gson JSON in the current
 * provider's preferences, together with the time it was stored. Nothing is kept in memory, so
 * every read of userProfile parses the stored string again.
 */
package coop.nisc.android.core.pojo.userprofile

import com.google.gson.Gson
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.UserProfileProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

/**
 * The signed-in member's profile, kept in the utility's preferences ("userProfileJson", with the
 * time it was read in "userProfileJsonAge").
 */
class UserProfileManager @Inject constructor(
    private val userProfileProvider: UserProfileProvider,
    private val preferenceManager: PreferenceManager,
    private val gson: Gson
) {
    /** The stored profile, or null before [initUserProfile] succeeded. */
    val userProfile: Profile?
        get() = preferenceManager.providerPreferences.getString(KEY, null)?.let {
            // A stored string that no longer parses as a Profile reads as null instead of
            // throwing.
            try {
                gson.fromJson(it, Profile::class.java)
            } catch (e: Exception) {
                null
            }
        }

    /** Reads the profile of [email] from the server and stores it. */
    @Throws(DataProviderException::class)
    fun initUserProfile(email: String) {
        // The fetch runs before the editor opens, so a DataProviderException leaves the stored
        // profile and age as they were.
        val profile = userProfileProvider.getUserProfile(email)
        preferenceManager.providerPreferences.edit().apply {
            // A null answer from the server removes both keys, so userProfile then reads as null.
            if (profile == null) {
                remove(KEY).remove(AGE_KEY)
            } else {
                // The age is the store time in epoch milliseconds.
                putString(KEY, gson.toJson(profile)).putLong(AGE_KEY, System.currentTimeMillis())
            }
        }.commit()
    }

    private companion object {
        const val KEY = "userProfileJson"
        const val AGE_KEY = "userProfileJsonAge"
    }
}
