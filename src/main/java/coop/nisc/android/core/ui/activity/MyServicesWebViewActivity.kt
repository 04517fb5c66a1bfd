/*
 * Shows the My Services page in a WebView, using a URL built from the utility's base URL plus a
 * fixed path. The request carries the OAuth access token as a bearer Authorization header. The
 * token is fetched on the IO dispatcher inside the lifecycle scope, and the page is then loaded
 * back on the main thread. The WebView's state is saved with the activity's state, so a recreation
 * restores the page instead of fetching a token and requesting it again.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * My Services: the utility's web page of the signed-in member's services, under the drawer (whose
 * items open from here without returning Home first). The page is asked for with the session's
 * access token.
 */
class MyServicesWebViewActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other use. onSaveInstanceState relies on that.
     */
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_web_view)
        setTitle(R.string.my_services_title)
        webView = findViewById(R.id.simple_web_view)
        (webView.parent as? View)?.setupToHandleBottomPaddingInsets()
        // Links of the page stay in this WebView.
        webView.webViewClient = WebViewClient()
        // The page needs JavaScript turned on to work in the WebView.
        webView.settings.javaScriptEnabled = true
        // A fresh start fetches a token and loads the page. So does a saved state the WebView
        // cannot restore, where restoreState returns null.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            loadServicesPage()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the WebView's history and current page, so onCreate can restore them.
        webView.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun loadServicesPage() {
        val url = injector.getInstance(UrlProvider::class.java).get() + MY_SERVICES_PATH
        val oAuthRepository = injector.getInstance(OAuthRepository::class.java)
        lifecycleScope.launch {
            // The token may need a refresh, which goes to the server.
            val token = withContext(Dispatchers.IO) {
                try {
                    oAuthRepository.getOAuthToken()
                } catch (e: Exception) {
                    // Any failure to get a token becomes null, which shows the error message below
                    // instead of loading the page.
                    Logger.e(MyServicesWebViewActivity::class.java, "No access token for My Services", e)
                    null
                }
            }
            if (token == null) {
                showMessage(getString(R.string.generic_dialog_title_error), getString(R.string.my_services_error), true)
            } else {
                // The header goes only with this one request. Links followed inside the page are
                // loaded by the WebView without it.
                webView.loadUrl(url, mapOf("Authorization" to "Bearer $token"))
            }
        }
    }

    companion object {
        private const val MY_SERVICES_PATH = "/secured/mobile/my-services"
    }
}
