/*
 * Lists a gateway's visible connected devices and lets the user pause or resume and hide them, or
 * open the bedtime and picture screens. The feature set is loaded through WIFIFeatureSetViewModel,
 * and its events drive the loading view, the error area and a freshly built adapter. Pause and
 * hide run as background work followed by WIFIWorkFollower. When a change finishes,
 * onDevicesChanged reloads the list and sets the result the Wi-Fi home screen reacts to.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.WifiFragmentConnectedDevicesBinding
import coop.nisc.android.core.smarthubwifi.pojo.CachedDeviceFeatureSetInfo
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.server.WIFIHideConnectedDeviceService
import coop.nisc.android.core.smarthubwifi.server.WIFIPauseConnectedDeviceService
import coop.nisc.android.core.smarthubwifi.ui.adapter.WIFIConnectedDevicesAdapter
import coop.nisc.android.core.smarthubwifi.viewmodel.WIFIFeatureSetViewModel
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.fragment.BaseFragment
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent

/**
 * The devices connected to the gateway of the host's "cpeConfig" (hidden ones left out): each can
 * be paused or resumed, hidden, given a bedtime ([WIFIParentalControlFragment]) or, with a tap, a
 * name and picture ([WIFIDeviceImageSelectorFragment]). The list is read again whenever it shows.
 */
class WIFIConnectedDevicesFragment : BaseFragment(), WIFIConnectedDevicesAdapter.Listener {

    private val viewModel: WIFIFeatureSetViewModel by viewModels { WIFIFeatureSetViewModel.Factory() }

    private var binding: WifiFragmentConnectedDevicesBinding? = null

    /**
     * Both followers are created in onViewCreated; adapter clicks can only arrive after that,
     * because the adapter is built from loaded data.
     */
    private lateinit var pauseWork: WIFIWorkFollower
    private lateinit var hideWork: WIFIWorkFollower

    /**
     * A missing "cpeConfig" argument yields an empty cpeId rather than a crash.
     */
    private val cpeId: String
        get() = requireArguments().getParcelable<CpeConfiguration>(CPE_CONFIG_EXTRA)?.cpeId.orEmpty()

    override fun getPageName(): String = UtilAnalytics.buildPageView("wifi", "connectedDevices")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WifiFragmentConnectedDevicesBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.connectedDevicesList.layoutManager = LinearLayoutManager(requireContext())
        // Pull-to-refresh reloads the same gateway; its own spinner stands in for the loading
        // view.
        binding.swipeContainer.setOnRefreshListener { viewModel.loadFeatureSet(cpeId) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each follower watches the work named for this gateway and, on completion, runs
        // onDevicesChanged.
        pauseWork = WIFIWorkFollower(this, WIFIPauseConnectedDeviceService.workName(cpeId)) { onDevicesChanged() }
        hideWork = WIFIWorkFollower(this, WIFIHideConnectedDeviceService.workName(cpeId)) { onDevicesChanged() }
        viewModel.liveFeatureSet.observe(viewLifecycleOwner) { event -> onFeatureSetEvent(event) }
        // Loading runs on every view creation, so returning to this screen always fetches fresh
        // data.
        viewModel.loadFeatureSet(cpeId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDeviceSelected(device: ConnectedDevice) {
        (activity as? BaseActivity)?.replaceFragment(
            R.id.root_container, WIFIDeviceImageSelectorFragment.newInstance(cpeId, device), DEVICE_TAG, true
        )
    }

    override fun onPauseSelected(device: ConnectedDevice) {
        // A device without a MAC address cannot be addressed, so the tap is ignored.
        val macAddress = device.macAddress ?: return
        // The flag is the wanted state: a paused device passes false and is resumed.
        pauseWork.start { WIFIPauseConnectedDeviceService.start(cpeId, macAddress, !device.paused) }
    }

    override fun onBedtimeSelected(device: ConnectedDevice) {
        (activity as? BaseActivity)?.replaceFragment(
            R.id.root_container, WIFIParentalControlFragment.newInstance(cpeId, device), DEVICE_TAG, true
        )
    }

    override fun onHideSelected(device: ConnectedDevice) {
        hideWork.start { WIFIHideConnectedDeviceService.start(cpeId, device) }
    }

    /** A device changed at the gateway: the list is read again, and the Wi-Fi home screen will be too. */
    private fun onDevicesChanged() {
        // Setting the result on every change is harmless because a later call overwrites it; the
        // caller receives cpeId to know which gateway to reload.
        activity?.setResult(DEVICES_CHANGED_RESULT, Intent().putExtra(WIFIManageDevicesHomeFragment.CPE_ID_EXTRA, cpeId))
        viewModel.loadFeatureSet(cpeId)
    }

    private fun onFeatureSetEvent(event: BackgroundTaskEvent<CachedDeviceFeatureSetInfo>) {
        // Events that arrive after onDestroyView find no binding and are dropped.
        val binding = binding ?: return
        when (event) {
            is BackgroundTaskEvent.Started -> if (!binding.swipeContainer.isRefreshing) showLoadingView()
            is BackgroundTaskEvent.Done -> {
                removeLoadingView()
                binding.swipeContainer.isRefreshing = false
                binding.errorCont.isVisible = false
                // Hidden devices are left out before counting; a null result gives an empty list
                // and a count of 0.
                val devices = event.result?.connectedDevices.orEmpty().filterNot { it.hidden }
                binding.connectedDevicesListLabel.text = getString(R.string.wifi_connected_devices_count, devices.size)
                // A new adapter replaces the old one, since the adapter's list is fixed at
                // construction.
                binding.connectedDevicesList.adapter = WIFIConnectedDevicesAdapter(devices, this)
            }
            is BackgroundTaskEvent.Error -> {
                removeLoadingView()
                binding.swipeContainer.isRefreshing = false
                binding.errorCont.isVisible = true
                showWifiError(event.e)
            }
        }
    }

    companion object {
        const val CPE_CONFIG_EXTRA = "cpeConfig"
        private const val DEVICE_TAG = "wifiConnectedDevice"
        /** The result that has the Wi-Fi home screen read its gateway again. */
        const val DEVICES_CHANGED_RESULT = 1400
    }
}
