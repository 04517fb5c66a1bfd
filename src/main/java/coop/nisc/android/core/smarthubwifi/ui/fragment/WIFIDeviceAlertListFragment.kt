/*
 * Lists a gateway's open alerts and reloads them after one is resolved. The view model's
 * liveFeatureSet carries Started, Done and Error events. On Done, alerts that WIFIAlertManager
 * marks resolved for this cpeId are dropped, the empty text shows when none remain, and a fresh
 * adapter is built whose tap starts the alert screen for a result. When that screen answers
 * DEVICES_CHANGED_RESULT, onActivityResult passes the answer up to the host activity and asks
 * loadFeatureSet again, so both this list and the screen that opened it are refreshed.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.server.WIFIAlertManager
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIDeviceAlertActivity
import coop.nisc.android.core.smarthubwifi.viewmodel.WIFIFeatureSetViewModel
import coop.nisc.android.core.smarthubwifi.ui.adapter.WIFIDeviceAlertAdapter
import coop.nisc.android.core.ui.fragment.BaseFragment
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent

/**
 * The alerts of the gateway of the host's "cpeConfig", read from the service (those whose action
 * has resolved them left out); a tap opens one ([WIFIDeviceAlertFragment]).
 */
class WIFIDeviceAlertListFragment : BaseFragment() {

    private val viewModel: WIFIFeatureSetViewModel by viewModels { WIFIFeatureSetViewModel.Factory() }
    /**
     * Taken from the injector when the fragment is built. Its resolved state is what hides alerts
     * that still come back in the feature set.
     */
    private val alertManager = SmartHubToothpick.getInjector().getInstance(WIFIAlertManager::class.java)

    private var list: RecyclerView? = null
    private var empty: TextView? = null

    /**
     * Read from the arguments on every use. requireNotNull throws if the host passed no
     * configuration, so the screen cannot load or open an alert without one.
     */
    private val cpeConfiguration: CpeConfiguration
        get() = requireNotNull(requireArguments().getParcelable(WIFIConnectedDevicesFragment.CPE_CONFIG_EXTRA))

    override fun getPageName(): String = UtilAnalytics.buildPageView("wifi", "deviceAlertList")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.wifi_device_alert_list, container, false)
        list = view.findViewById<RecyclerView>(R.id.device_alert_list).apply { layoutManager = LinearLayoutManager(requireContext()) }
        empty = view.findViewById(R.id.device_alert_list_empty)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so events stop with the view that onDestroyView tears down.
        // Each Done replaces the whole list rather than merging rows.
        viewModel.liveFeatureSet.observe(viewLifecycleOwner) { event ->
            when (event) {
                is BackgroundTaskEvent.Started -> showLoadingView()
                is BackgroundTaskEvent.Done -> {
                    removeLoadingView()
                    val cpeId = cpeConfiguration.cpeId
                    // A null result reads as no alerts. For example, three alerts with one
                    // resolved for this cpeId leave two rows, and zero left makes the empty text
                    // visible.
                    val alerts = event.result?.alerts.orEmpty().filterNot { alertManager.isResolved(cpeId, it.alertId) }
                    empty?.isVisible = alerts.isEmpty()
                    // A new adapter is built per Done. The tap passes both the configuration and
                    // the tapped alert. ALERT_REQUEST lets onActivityResult pick out this screen's
                    // answer.
                    list?.adapter = WIFIDeviceAlertAdapter(alerts) { alert ->
                        startActivityForResult(
                            Intent(requireContext(), WIFIDeviceAlertActivity::class.java)
                                .putExtra(WIFIConnectedDevicesFragment.CPE_CONFIG_EXTRA, cpeConfiguration)
                                .putExtra(WIFIDeviceAlertFragment.DEVICE_ALERT_EXTRA, alert),
                            ALERT_REQUEST
                        )
                    }
                }
                is BackgroundTaskEvent.Error -> {
                    removeLoadingView()
                    showWifiError(event.e)
                }
            }
        }
        // Runs on every view creation, so coming back after the view was destroyed reads the
        // alerts again.
        viewModel.loadFeatureSet(cpeConfiguration.cpeId)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other answer, such as a plain back press, leaves the list as it is and the host
        // activity's result untouched.
        if (requestCode == ALERT_REQUEST && resultCode == WIFIConnectedDevicesFragment.DEVICES_CHANGED_RESULT) {
            // An alert was resolved: the list and, after it, the Wi-Fi home screen are read again.
            activity?.setResult(resultCode, data)
            viewModel.loadFeatureSet(cpeConfiguration.cpeId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list = null
        empty = null
    }

    companion object {
        /**
         * The request code that ties an alert screen's answer back to this list.
         */
        const val ALERT_REQUEST = 145
    }
}
