package coop.nisc.android.core.repository.oauth

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.preference.PreferenceManager

/** The tokens of the utility's web pages shown in the app, kept beside the member's preferences. */
object ShwaWebViewOauthTokenStorage : PreferencesOAuthStorage("shwaWebViewOAuthData") {
    /** The app's preferences, whose provider preferences hold the member's registered email. */
    val preferenceManager: PreferenceManager
        get() = SmartHubToothpick.injector.getInstance(PreferenceManager::class.java)
}
