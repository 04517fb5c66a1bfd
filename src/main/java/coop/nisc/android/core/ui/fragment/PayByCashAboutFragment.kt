/*
 * Shows the configured pay-by-cash description as HTML in a WebView. It reuses the about-page
 * layout with its explanation and title hidden, and reports its own analytics page name.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.encodeNumberSignsForWebview
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import javax.inject.Inject

class PayByCashAboutFragment : BaseFragment() {

    @Inject
    lateinit var configuration: CoopConfiguration
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_about_page, container, false)
        view.findViewById<TextView>(R.id.explanation).visibility = View.GONE
        view.findViewById<TextView>(R.id.title).visibility = View.GONE

        val webView = view.findViewById<WebView>(R.id.web_view)
        // If the settings or the description is null, the WebView is left blank.
        configuration.settings?.payByCashScreenDescription?.let {
            // loadData treats its content as part of a URL, where a raw '#' would cut the HTML
            // short, so the signs are encoded first.
            webView.loadData(it.encodeNumberSignsForWebview(), "text/html", "UTF-8")
        }

        view.setupToHandleBottomPaddingInsets()

        return view
    }

    override fun getPageName(): String {
        // The analytics page name is built from a section key and a page key.
        return UtilAnalytics.buildPageView("billPay", "payByCashLocationsInfo")
    }
}
