/*
 * Runs a support login through a web page: it builds an OAuth authorize URL for the current cloud
 * and domain, then uses the returned auth code to initialize the app. getInitUrl hands out the
 * page URL and shows a loading message, and webPageLoadingStopped hides that message once the page
 * finishes. initializeApp runs the support initialization rule and then reads the paper-bills
 * setting, with liveLoading as the loading state it shares with the page-load methods.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.R
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.domain.session.InitializeAppForNiscSupportRule
import coop.nisc.android.core.repository.user.UserDetailsRepository
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.viewmodel.SingleLiveEvent
import kotlinx.coroutines.launch

class NiscSupportLoginViewModel(
    private val injector: Injector = SmartHubToothpick.injector,
    private val serviceProviderContext: ServiceProviderContext = injector.getInstance(ServiceProviderContext::class.java),
    private val initializeAppForNiscSupportRule: InitializeAppForNiscSupportRule = injector.getInstance(InitializeAppForNiscSupportRule::class.java),
    private val userDetailsRepository: UserDetailsRepository = injector.getInstance(UserDetailsRepository::class.java)
) : ViewModel() {

    // Set while the login page is loading, so the loading indicator is cleared only once
    private var isWaitingOnWebPage = false
    /**
     * Holds a string resource id for the message to show while busy; null means no loading
     * indicator is shown.
     */
    val liveLoading = MutableLiveData<Int?>(null)
    val liveError = SingleLiveEvent<Int>()
    val livePaperBillsEnabled = SingleLiveEvent<Boolean>()

    /**
     * Built once, when the view model is created: the cloud environment fills the host and the
     * domain fills the query. Later changes in the service provider context do not change this
     * URL.
     */
    private val _initUrl = String.format(AUTHSERVER_URL, niscCloudEnvironment, domain)
    fun getInitUrl(): String {
        isWaitingOnWebPage = true
        liveLoading.value = R.string.generic_dialog_msg_loading
        return _initUrl
    }

    /**
     * The rule runs before the paper-bills lookup, so a DisplayableException from the rule skips
     * that lookup and emits only an error. In both of those outcomes, loading is cleared
     * afterward.
     */
    fun initializeApp(authCode: String, consumerEmail: String) = viewModelScope.launch {
        try {
            liveLoading.value = R.string.login_dialog_logging_in
            initializeAppForNiscSupportRule.invoke(authCode, consumerEmail)
            livePaperBillsEnabled.value = userDetailsRepository.getPaperBillsEnabled()
        } catch (e: DisplayableException) {
            liveError.value = e.errorRes
        }
        liveLoading.value = null
    }

    fun webPageLoadingStopped() {
        // A stop reported after login has started finds the flag false, so it leaves the
        // logging-in message in place.
        if (isWaitingOnWebPage) {
            liveLoading.value = null
            isWaitingOnWebPage = false
        }
    }

    private val niscCloudEnvironment: String
        get() = serviceProviderContext.getCurrentCloud().niscCloudEnvironment
    private val domain: String
        get() = serviceProviderContext.getCurrentDomain()

    companion object {
        private const val AUTHSERVER_URL =
            "https://api.%s.example/api/authserver/oauth/authorize?client_id=YOUR_CLIENT_ID&response_type=code&redirect_uri=smarthub-auth://oauth-callback&domain=%s&bypassSso=true"
        // Equals the redirect_uri value inside AUTHSERVER_URL.
        const val OAUTH_CALLBACK = "smarthub-auth://oauth-callback"
    }
}
