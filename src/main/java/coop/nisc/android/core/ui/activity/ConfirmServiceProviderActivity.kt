/*
 * Builds its view model from the utility in the intent and runs logged out while the user confirms
 * that utility. The view model comes from a ViewModelLazy wired to this activity's store, factory
 * and creation extras. The factory throws at once when COOP_DETAIL is missing. On confirmation,
 * the utility is made current, its detail is saved, and log-in starts against the current provider
 * before this screen finishes.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.utility.ConfigurationManagerImpl
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.fragment.ConfirmServiceProviderFragment
import coop.nisc.android.core.util.ActivityHelper
import coop.nisc.android.core.viewmodel.fragment.ConfirmServiceProviderViewModel

/**
 * Shows the utility picked in [WelcomeActivity] (extra [IntentExtra.COOP_DETAIL]) for the user to
 * confirm. Confirming makes it the current utility, stores its detail and opens the log-in screen
 * in a new task; cancelling goes back to the picker.
 */
class ConfirmServiceProviderActivity : BaseSinglePaneActivity(),
    ConfirmServiceProviderFragment.ServiceProviderConfirmedListener {

    /**
     * Lazy, so the view model, and the intent read behind its factory, are first touched in
     * onCreate when the title is set.
     */
    private val viewModel: ConfirmServiceProviderViewModel by ViewModelLazy(
        ConfirmServiceProviderViewModel::class,
        ConfirmServiceProviderActivityViewModelStore(this),
        ConfirmServiceProviderActivityDefaultFactory(this),
        ConfirmServiceProviderActivityCreationExtras(null, this)
    )

    /** The activity's view models are made for the utility of the intent. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ConfirmServiceProviderViewModel.Factory(
            checkNotNull(IntentCompat.getParcelableExtra(intent, IntentExtra.COOP_DETAIL, CoopDetail::class.java)) {
                "ConfirmServiceProviderActivity needs the extra ${IntentExtra.COOP_DETAIL}"
            })

    override fun onCreate(savedInstanceState: Bundle?) {
        isLoggedIn = false
        setFragmentTag(ConfirmServiceProviderFragment.TAG)
        super.onCreate(savedInstanceState)
        title = viewModel.coopDetail.name
    }

    override fun onCreatePane(): Fragment = ConfirmServiceProviderFragment()

    override fun onServiceProviderConfirmed(coopDetail: CoopDetail) {
        val serviceProviderContext = injector.getInstance(ServiceProviderContext::class.java)
        // The provider is made current first, so that the detail lands in its own preferences.
        serviceProviderContext.setCurrent(coopDetail.domain)
        ConfigurationManagerImpl.saveCoopDetail(
            injector.getInstance(PreferenceManager::class.java).providerPreferences,
            coopDetail, injector.getInstance(Gson::class.java), serviceProviderContext
        )
        // The log-in uses serviceProviderContext.current, the provider just made current, rather
        // than the confirmed detail itself.
        ActivityHelper.loginToExistingServiceProvider(serviceProviderContext.current, serviceProviderContext, this)
        // This screen closes so that it is not left behind the log-in.
        finish()
    }
}
