/*
 * Shows the round-up program information as HTML in a web view, reusing the about-page layout with
 * its explanation and title hidden. The HTML comes from the injected configuration. The web view
 * is left unloaded when the round-up settings or their program text are null.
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

class RoundUpAboutFragment : BaseFragment() {

    @Inject
    lateinit var configuration: CoopConfiguration

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val screen = inflater.inflate(R.layout.fragment_about_page, container, false)
        screen.findViewById<TextView>(R.id.explanation).visibility = View.GONE
        screen.findViewById<TextView>(R.id.title).visibility = View.GONE
        val webView = screen.findViewById<WebView>(R.id.web_view)
        configuration.settings.mobileRoundupSettings?.programInformation?.let {
            // Passes the HTML through encodeNumberSignsForWebview before loadData reads it as
            // UTF-8 text/html.
            webView.loadData(it.encodeNumberSignsForWebview(), "text/html", "UTF-8")
        }

        screen.setupToHandleBottomPaddingInsets()
        return screen
    }

    override fun getPageName(): String = UtilAnalytics.buildPageView("billPay", "roundUpAbout")
}
