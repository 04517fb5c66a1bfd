/*
 * Shows a custom gadget's web page in an embedded WebView, with its own bar of back, forward,
 * close and open-in-browser buttons. The gadget comes from a parcelable extra on the hosting
 * activity's intent, and it is read again each time it is needed. onViewCreated wires the buttons,
 * the WebView clients and settings, and starts loading accounts. It then restores the saved
 * history or loads the gadget URL. When the accounts arrive, three JavaScript interfaces are added
 * and the page reloads so its scripts can use them. The back-press callback is enabled only while
 * the WebView has history to go back to.
 */
package coop.nisc.android.core.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.databinding.WebViewBinding
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.gadget.CustomGadget
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.jsinterface.NewAccountJavaScriptInterface
import coop.nisc.android.core.ui.jsinterface.NewUserJavaScriptInterface
import coop.nisc.android.core.ui.jsinterface.NewUtilJavaScriptInterface
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilPrimaryColors
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomGadgetWebViewFragment : BaseFragment() {

    @Inject
    lateinit var accountRetrievalModel: AccountRetrievalModel

    /**
     * Starts disabled, so system back uses the default handling until the WebView has history.
     * After each goBack it checks again, so back leaves the screen once the history runs out.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            binding.browser.goBack()
            updateBackPressedCallbackEnabledAndArrowsEnabled()
        }
    }
    private lateinit var binding: WebViewBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WebViewBinding.inflate(inflater, container, false)
        // A missing gadget still builds the rest of the UI. The title stays empty and pop-out is
        // hidden.
        if (customGadgetInfo == null) {
            showMessageView(
                getString(R.string.generic_dialog_title_error),
                getString(R.string.custom_gadget_error),
                true
            )
        }
        setupUi()
        binding.bottomContainer.setupToHandleBottomPaddingInsets()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? BaseActivity)?.hideToolbar()
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
        setupButtonListeners()
        setupWebView()
        // Accounts load on a background coroutine, so the first page load below normally runs
        // before the interfaces exist. The reload done after adding them makes them visible to the
        // page.
        getAccountsAndAddJsListeners()
        // restoreState returns null when the bundle holds no WebView history. In that case the
        // gadget URL is loaded as on first creation.
        if (savedInstanceState != null) {
            val backForwardList = binding.browser.restoreState(savedInstanceState)
            if (backForwardList == null) {
                loadWebViewUrl()
            }
        } else {
            loadWebViewUrl()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the WebView back/forward list so onViewCreated can restore it after recreation.
        binding.browser.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun setupUi() {
        binding.topContainer.background =
            ColorDrawable(Color.parseColor(UtilPrimaryColors.primaryColor))
        binding.bottomContainer.background =
            ColorDrawable(Color.parseColor(UtilPrimaryColors.primaryColor))
        binding.title.text = customGadgetInfo?.title
        // popoutEnabled is nullable, and `!= true` hides the button for both false and null.
        if (customGadgetInfo?.popoutEnabled != true) {
            binding.popOut.visibility = View.GONE
        }
    }

    private fun setupButtonListeners() {
        binding.forwardArrow.setOnClickListener {
            if (binding.browser.canGoForward()) binding.browser.goForward()
        }
        binding.backArrow.setOnClickListener {
            if (binding.browser.canGoBack()) binding.browser.goBack()
        }
        binding.closeButton.setOnClickListener {
            activity?.finish()
        }
        binding.popOut.setOnClickListener {
            trackButtonClickWithPageData("Open In Browser")
            popoutPressed()
        }
    }

    private fun popoutPressed() {
        val urlString = binding.browser.url
        // Needs a non-empty current URL and pop-out enabled. On success the hosting activity
        // finishes, so only the external app remains.
        if (!urlString.isNullOrEmpty() && customGadgetInfo?.popoutEnabled == true) {
            val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
            try {
                startActivity(urlIntent)
                activity?.finish()
            } catch (e: ActivityNotFoundException) {
                showMessageView(
                    getString(R.string.generic_dialog_title_error),
                    getString(R.string.custom_gadget_no_application),
                    false
                )
            }
        }
    }

    private fun setupWebView() {
        setupWebViewClient()
        setupWebViewSettings()
        setupWebChromeClient()
    }

    private fun setupWebViewClient() {
        binding.browser.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                webResourceRequest: WebResourceRequest?
            ): Boolean {
                val url = webResourceRequest?.url
                // Non-http(s) links, such as tel: or mailto:, are handed to an app and never
                // loaded here. Returning true cancels the WebView's own load.
                if (!URLUtil.isNetworkUrl(url?.toString())) {
                    tryToOpenUrlInExternalApp(url)
                    return true
                }
                val gadgetHost = customGadgetInfo?.webUrl?.let { Uri.parse(it).host }
                if (webResourceRequest?.isForMainFrame == true && gadgetHost != null &&
                    !gadgetHost.equals(url?.host, ignoreCase = true)
                ) {
                    tryToOpenUrlInExternalApp(url)
                    return true
                }
                return false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // History may have changed at each navigation start, so the arrow state and back
                // callback are refreshed here.
                updateBackPressedCallbackEnabledAndArrowsEnabled()
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Lets the loaded page know the JavaScript interfaces are in place
                binding.browser.loadUrl("javascript:onJsiLoaded()")
                super.onPageFinished(view, url)
            }
        }
    }

    private fun setupWebChromeClient() {
        binding.browser.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // When the fragment is detached, returning false leaves the alert to the WebView's
                // default handling. Otherwise the message is shown and confirm() is called at
                // once, so page script resumes without waiting for the user.
                return if (activity != null) {
                    showMessageView(null, message, false)
                    result?.confirm()
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun tryToOpenUrlInExternalApp(url: Uri?) {
        // The intent carries only data and no action. resolveActivity checks that some activity
        // can take it, so nothing happens when none can, and startActivity is not reached with an
        // unresolvable intent.
        val externalAppIntent = Intent().setData(url)
        val context = context
        if (context != null && externalAppIntent.resolveActivity(context.packageManager) != null) {
            startActivity(externalAppIntent)
        }
    }

    private fun setupWebViewSettings() {
        binding.browser.settings.apply {
            setSupportZoom(true)
            setBuiltInZoomControls(true)
            // JavaScript must be on for the added interfaces and the onJsiLoaded call to have any
            // effect.
            javaScriptEnabled = true
            domStorageEnabled = true
        }
    }

    private fun getAccountsAndAddJsListeners() {
        lifecycleScope.launch(Dispatchers.IO) {
            // The block runs each time the lifecycle reaches CREATED and is cancelled when it
            // drops below. If getAccounts yields null accounts, that round ends without adding
            // interfaces.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                val accounts =
                    accountRetrievalModel.getAccounts(
                        false,
                        true,
                        false,
                        null,
                        null
                    ).accounts ?: return@repeatOnLifecycle

                // WebView calls must happen on the main thread. Injected objects only appear to
                // pages loaded after addJavascriptInterface, hence the reload.
                withContext(Dispatchers.Main) {
                    addJavaScriptInterfaces(accounts)
                    binding.browser.reload()
                }
            }
        }
    }

    internal fun addJavaScriptInterfaces(accounts: List<Account>) {
        // Each object is exposed to page script under its companion-object name, for example
        // window.smarthubAccount.
        val injector = SmartHubToothpick.getInjector()
        binding.browser.addJavascriptInterface(
            NewAccountJavaScriptInterface(injector, accounts),
            ACCOUNT_INTERFACE_NAME
        )
        binding.browser.addJavascriptInterface(
            NewUtilJavaScriptInterface(activity, binding.browser),
            UTIL_INTERFACE_NAME
        )
        binding.browser.addJavascriptInterface(
            NewUserJavaScriptInterface(injector, activity),
            USER_INTERFACE_NAME
        )
    }

    private val customGadgetInfo: CustomGadget?
        get() {
            // Returns null when the fragment is not attached or the activity has no intent, and
            // callers treat null as no gadget.
            val activity = activity ?: return null
            val intent = activity.intent ?: return null
            // API 33 and later use the typed overload, and older versions fall back to the untyped
            // one.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(
                    "coop.nisc.android.core.customGadgetInfo",
                    CustomGadget::class.java
                )
            } else {
                intent.getParcelableExtra("coop.nisc.android.core.customGadgetInfo")
            }
        }

    /**
     * Nothing is loaded when the gadget or its URL is null or empty.
     */
    private fun loadWebViewUrl() = customGadgetInfo?.webUrl?.let {
        if (it.isNotEmpty()) {
            binding.browser.loadUrl(it)
        }
    }

    private fun updateBackPressedCallbackEnabledAndArrowsEnabled() {
        onBackPressedCallback.isEnabled = binding.browser.canGoBack()
        // Unavailable arrows are dimmed to 40% opacity but stay clickable. Their listeners check
        // canGoBack and canGoForward themselves.
        binding.backArrow.alpha = if (binding.browser.canGoBack()) 1f else 0.4f
        binding.forwardArrow.alpha = if (binding.browser.canGoForward()) 1f else 0.4f
    }

    override fun getPageName(): String? {
        // Null when there is no gadget. Otherwise it is a page view built from "mobileCustomLink"
        // and the gadget title.
        return customGadgetInfo?.let { UtilAnalytics.buildPageView("mobileCustomLink", it.title) }
    }

    companion object {
        private const val ACCOUNT_INTERFACE_NAME = "smarthubAccount"
        private const val UTIL_INTERFACE_NAME = "smarthubUtil"
        private const val USER_INTERFACE_NAME = "smarthubUser"
    }
}
