/*
 * Answers a WebView page with the username stored under "user" in provider preferences, or null if
 * none, and with the OAuth token from the repository. Both are read at each call rather than held,
 * so they follow sign-in changes.
 */
package coop.nisc.android.core.ui.jsinterface

import android.app.Activity
import android.webkit.JavascriptInterface
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.oauth.OAuthRepository

/** The page's `smarthubUser`: who is signed in and the session's access token. */
class NewUserJavaScriptInterface(injector: Injector, @Suppress("UNUSED_PARAMETER") activity: Activity?) {

    private val preferenceManager = injector.getInstance(PreferenceManager::class.java)
    private val oAuthRepository = injector.getInstance(OAuthRepository::class.java)

    @JavascriptInterface
    fun getUsername(): String? = preferenceManager.providerPreferences.getString("user", null)

    @JavascriptInterface
    fun getAccessToken(): String = oAuthRepository.getOAuthToken()
}
