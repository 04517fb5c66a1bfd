/*
 * Stores the member's acceptance of each terms version locally, then reports each acceptance to
 * the server through TermsAndConditionsProvider. When called on the main thread, the server calls
 * run on a new thread.
 */
package coop.nisc.android.core.util

import android.os.Looper
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.TermsAndConditionsProvider

object UtilTermsAndConditions {

    /**
     * Records the member's acceptance of each terms' version in the utility's preferences (key
     * "termsAccepted.<email>.<type>") and sends it to the server. Called on the main thread, the
     * server call runs on a worker thread; failures are logged.
     */
    @JvmStatic
    fun acceptTerms(
        terms: List<TermsAndConditionsSettings>,
        preferenceManager: PreferenceManager,
        userProfileManager: UserProfileManager
    ) {
        // Terms without a type are dropped first, because both the preference key and the server
        // call need one; this keeps the !! below from failing.
        val accepted = terms.filter { it.termsType != null }
        val email = userProfileManager.userProfile?.emailAddress.orEmpty()
        val editor = preferenceManager.providerPreferences.edit()
        accepted.forEach { editor.putInt(acceptedKey(email, it), it.version) }
        // apply writes the preferences in the background, and they stay stored whatever the server
        // answers later.
        editor.apply()

        val send = Runnable {
            val provider = SmartHubToothpick.getInjector().getInstance(TermsAndConditionsProvider::class.java)
            accepted.forEach {
                try {
                    provider.acceptTermsAndConditions(it.termsType!!)
                } catch (e: Exception) {
                    Logger.e(UtilTermsAndConditions::class.java, "Could not accept terms ${it.termsType}", e)
                }
            }
        }
        // Android forbids network calls on the main thread, so there a new thread runs them; on
        // any other thread they run in place and the caller waits.
        if (Looper.myLooper() == Looper.getMainLooper()) Thread(send).start() else send.run()
    }

    private fun acceptedKey(email: String, terms: TermsAndConditionsSettings) =
        "termsAccepted.$email.${terms.termsType!!.name}"
}
