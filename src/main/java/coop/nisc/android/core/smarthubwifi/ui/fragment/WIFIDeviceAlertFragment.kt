/*
 * Shows one gateway alert and, when it has an action script, runs that script as background work.
 * WIFIWorkFollower reports the end of the work. On success WIFIAlertManager decides whether the
 * alert is resolved: if so, the activity finishes with DEVICES_CHANGED_RESULT; if not, the button
 * comes back with an error dialog. A failure only brings the button back.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.WifiFragmentDeviceAlertBinding
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.Alert
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.server.WIFIAlertActionService
import coop.nisc.android.core.smarthubwifi.server.WIFIAlertManager
import coop.nisc.android.core.ui.fragment.BaseFragment
import coop.nisc.android.core.util.UtilAnalytics

/**
 * One alert of a gateway (the host's "deviceAlert" of "cpeConfig"): its message and severity and,
 * when it has an action script, the action that fixes it. Once [WIFIAlertManager] has the alert
 * resolved the screen closes, telling its caller to read the gateway again. The gateway-offline
 * alert ("isOfflineAlert") has no action.
 */
class WIFIDeviceAlertFragment : BaseFragment() {

    /**
     * The manager is looked up from the injector when the fragment is constructed, before any view
     * exists.
     */
    private val alertManager = SmartHubToothpick.getInjector().getInstance(WIFIAlertManager::class.java)

    private var binding: WifiFragmentDeviceAlertBinding? = null
    private var actionWork: WIFIWorkFollower? = null

    /**
     * A missing "deviceAlert" argument throws here, on first use in onCreateView.
     */
    private val alert: Alert
        get() = requireNotNull(requireArguments().getParcelable(DEVICE_ALERT_EXTRA))

    private val cpeId: String
        get() = requireArguments().getParcelable<CpeConfiguration>(WIFIConnectedDevicesFragment.CPE_CONFIG_EXTRA)?.cpeId.orEmpty()

    private val isOfflineAlert: Boolean
        get() = requireArguments().getBoolean(OFFLINE_ALERT_EXTRA, false)

    override fun getPageName(): String = UtilAnalytics.buildPageView("wifi", "deviceAlert")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WifiFragmentDeviceAlertBinding.inflate(inflater, container, false)
        this.binding = binding
        val alert = alert
        // The offline alert never offers an action, even when its alert carries a script.
        val script = alert.script?.takeUnless { isOfflineAlert }
        if (isOfflineAlert) {
            binding.alertTitle.setText(R.string.wifi_manage_devices_gateway_offline)
            binding.alertDescription.setText(R.string.wifi_device_alert_offline_description)
        } else {
            binding.alertTitle.text = alert.message
            binding.alertDescription.text = getString(R.string.wifi_device_alert_severity, alert.severity.orEmpty())
        }
        // The solution text and the button card are shown or hidden together, both keyed on the
        // script.
        binding.solutionStatemnt.isVisible = script != null
        binding.solutionStatemnt.setText(R.string.wifi_device_alert_solution)
        binding.buttonCardview.isVisible = script != null
        // The click does nothing without a script, which can only happen if the hidden button is
        // clicked anyway.
        binding.solutionActionButton.setOnClickListener { runAction(binding, script ?: return@setOnClickListener) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an alertId no follower is created, and runAction returns early as well.
        val alertId = alert.alertId ?: return
        // The failure callback only re-enables the button; the completion callback checks with
        // WIFIAlertManager whether the alert really is resolved.
        actionWork = WIFIWorkFollower(this, WIFIAlertActionService.workName(cpeId, alertId), onFailed = { showReady() }) {
            if (alertManager.isResolved(cpeId, alertId)) {
                activity?.setResult(
                    WIFIConnectedDevicesFragment.DEVICES_CHANGED_RESULT,
                    Intent().putExtra(WIFIManageDevicesHomeFragment.CPE_ID_EXTRA, cpeId)
                )
                // The result is set before finish so that the caller sees DEVICES_CHANGED_RESULT
                // and reloads the gateway.
                activity?.finish()
            } else {
                showReady()
                showGenericErrorDialog(getString(R.string.wifi_device_alert_action_error))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun runAction(binding: WifiFragmentDeviceAlertBinding, script: String) {
        val alertId = alert.alertId ?: return
        // The button stays disabled while the work runs, so a second tap cannot start the script
        // again; showReady re-enables it.
        binding.solutionActionButton.isEnabled = false
        binding.alertLoading.showProgressView()
        actionWork?.start { WIFIAlertActionService.start(cpeId, alertId, script) }
    }

    private fun showReady() {
        // A callback that arrives after onDestroyView finds no binding and changes nothing.
        val binding = binding ?: return
        binding.solutionActionButton.isEnabled = true
        binding.alertLoading.showContentView()
    }

    companion object {
        const val DEVICE_ALERT_EXTRA = "deviceAlert"
        const val OFFLINE_ALERT_EXTRA = "isOfflineAlert"
    }
}
