/*
 * Lets a WebView page finish its activity or go back in the WebView's history. Both are posted to
 * the UI thread, since bridge calls arrive off it.
 */
package coop.nisc.android.core.ui.jsinterface

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView

/** The page's `smarthubUtil`: closing the page and going back in it. */
class NewUtilJavaScriptInterface(private val activity: Activity?, private val webView: WebView) {

    @JavascriptInterface
    fun close() {
        activity?.runOnUiThread { activity.finish() }
    }

    @JavascriptInterface
    fun goBack() {
        webView.post { if (webView.canGoBack()) webView.goBack() }
    }
}
