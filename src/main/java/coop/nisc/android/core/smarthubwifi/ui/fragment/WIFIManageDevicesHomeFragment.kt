/*
 * Shows one gateway's summary and hands each feature to the host. The view model loads a
 * CpeConfiguration, and onCpeConfigEvent turns its events into the loading view, the
 * pull-to-refresh spinner, an error view, or a call to show. show stores the configuration that
 * every tap then passes to the FeatureSetListener. Taps before the first successful load, or with
 * no host implementing the listener, do nothing. The first load takes its id from the activity's
 * intent only when the view model holds no event yet. Refreshes and updateCpeConfig reuse the view
 * model's cpeId.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.WifiManageDevicesBinding
import coop.nisc.android.core.pojo.InvalidAuthException
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.viewmodel.WIFIManageDevicesViewModel
import coop.nisc.android.core.ui.fragment.BaseFragment
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent

/**
 * The Wi-Fi home screen of one gateway (the host's "cpeId" extra, else the subscriber's first):
 * its alerts and, while it is online, the ways to manage it, each handed to the host's
 * [FeatureSetListener]. Pulling down reads the gateway again.
 */
class WIFIManageDevicesHomeFragment : BaseFragment() {

    /** What the host opens for a gateway's features. */
    interface FeatureSetListener {
        fun showAlerts(cpeConfiguration: CpeConfiguration)
        fun showConnectedDevices(cpeConfiguration: CpeConfiguration)
        fun rebootRouter(cpeConfiguration: CpeConfiguration)
        fun speedTest(cpeConfiguration: CpeConfiguration)
        fun wifiSettings(cpeConfiguration: CpeConfiguration)
        fun showGatewayOffline(cpeConfiguration: CpeConfiguration)
    }

    private val viewModel: WIFIManageDevicesViewModel by viewModels { WIFIManageDevicesViewModel.Factory() }

    /**
     * Set in onAttach and cleared in onDetach, so it never outlives the host.
     */
    private var listener: FeatureSetListener? = null
    private var binding: WifiManageDevicesBinding? = null
    /**
     * Set only by show, and null until the first successful load, which keeps every tap inert
     * until then.
     */
    private var cpeConfiguration: CpeConfiguration? = null

    override fun getPageName(): String = UtilAnalytics.buildPageView("wifi", "manageDevices")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, and every tap then
        // does nothing.
        listener = context as? FeatureSetListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WifiManageDevicesBinding.inflate(inflater, container, false)
        this.binding = binding
        // Reloads the gateway the view model last loaded. The swipe spinner stands in for the
        // loading view here; see onCpeConfigEvent.
        binding.swipeContainer.setOnRefreshListener { viewModel.loadCpeConfig(viewModel.cpeId) }
        binding.wifiAlertsContainer.setOnClickListener {
            // An offline gateway opens the offline screen instead of its alerts.
            cpeConfiguration?.let { if (it.isOffline) listener?.showGatewayOffline(it) else listener?.showAlerts(it) }
        }
        binding.wifiConnectedDevicesContainer.setOnClickListener { cpeConfiguration?.let { listener?.showConnectedDevices(it) } }
        binding.wifiRebootContainer.setOnClickListener { cpeConfiguration?.let { listener?.rebootRouter(it) } }
        binding.wifiSpeedTestContainer.setOnClickListener { cpeConfiguration?.let { listener?.speedTest(it) } }
        binding.wifiSettingsContainer.setOnClickListener { cpeConfiguration?.let { listener?.wifiSettings(it) } }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.liveCpeConfig.observe(viewLifecycleOwner) { event -> onCpeConfigEvent(event) }
        // LiveData delivers its last event to a new observer, so a value here means a load already
        // happened or is running, and a recreated view does not request again.
        if (viewModel.liveCpeConfig.value == null) {
            // A missing extra passes null on to the view model.
            viewModel.loadCpeConfig(activity?.intent?.getStringExtra(CPE_ID_EXTRA))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** Reads gateway [cpeId] again (the one shown when null), e.g. after a screen it opened changed it. */
    fun updateCpeConfig(cpeId: String?) {
        viewModel.loadCpeConfig(cpeId ?: viewModel.cpeId)
    }

    private fun onCpeConfigEvent(event: BackgroundTaskEvent<CpeConfiguration>) {
        // With no view bound the event is dropped.
        val binding = binding ?: return
        // A pull-down already shows its spinner, so Started adds the loading view only for loads
        // not started by swiping. Done and Error clear both.
        when (event) {
            is BackgroundTaskEvent.Started -> if (!binding.swipeContainer.isRefreshing) showLoadingView()
            is BackgroundTaskEvent.Done -> {
                removeLoadingView()
                binding.swipeContainer.isRefreshing = false
                // A Done with a null result clears the indicators but leaves the last shown
                // gateway and its stored configuration in place.
                event.result?.let { show(binding, it) }
            }
            is BackgroundTaskEvent.Error -> {
                removeLoadingView()
                binding.swipeContainer.isRefreshing = false
                // Invalid credentials get their own dialog. Any other error shows the message its
                // errorRes names, as a non-cancelable message view judging by the false flag.
                if (event.e is InvalidAuthException) {
                    showInvalidAuthDialog()
                } else {
                    showMessageView(getString(R.string.generic_dialog_title_error), getString(event.e.errorRes), false)
                }
            }
        }
    }

    private fun show(binding: WifiManageDevicesBinding, configuration: CpeConfiguration) {
        cpeConfiguration = configuration
        binding.wifiContainer.isVisible = true
        // For example, a gateway with three alerts shows the alerts string filled with 3. An
        // offline gateway shows the offline text instead of a count.
        binding.wifiAlerts.text = if (configuration.isOffline) {
            getString(R.string.wifi_manage_devices_gateway_offline)
        } else {
            getString(R.string.wifi_manage_devices_alerts, configuration.alerts.size)
        }
        // An offline gateway can do nothing but tell that it is offline.
        binding.featureContainer.isVisible = !configuration.isOffline
        // The count of connected devices as read, filled into its string.
        binding.wifiConnectedDevices.text =
            getString(R.string.wifi_manage_devices_connected_devices, configuration.connectedDevices.size)
    }

    companion object {
        /** The extra naming the gateway to show. */
        const val CPE_ID_EXTRA = "cpeId"
    }
}
