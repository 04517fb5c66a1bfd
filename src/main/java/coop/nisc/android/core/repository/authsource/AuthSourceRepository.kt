package coop.nisc.android.core.repository.authsource

import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.util.UtilAuth
import javax.inject.Inject

/** How the current session was opened (provider preference "auth_source"). */
class AuthSourceRepository @Inject constructor(
    private val preferenceManager: PreferenceManager
) {
    /** True while a support user acts for a member (admin mode). */
    fun isAppRunningInAdminMode(): Boolean = UtilAuth.isAdminMode(preferenceManager.providerPreferences)
}
