/*
 * Shows two pairs of speeds for one gateway. The gateway's pair comes from WIFISpeedTestManager's
 * liveHomeSpeeds, a map looked up by this cpeId, and is drawn into a download/upload layout
 * inflated into homeCont. The device's pair comes from the output of WIFISpeedTestService's work,
 * followed by a WIFIWorkFollower. Starting a test disables the button, blanks the device pair and
 * clears the manager's entry for this gateway before the work starts. Success or failure enables
 * the button again.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.SpeedTestDownloadUploadBinding
import coop.nisc.android.core.databinding.WifiFragmentSpeedTestBinding
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.server.WIFISpeedTestManager
import coop.nisc.android.core.smarthubwifi.server.WIFISpeedTestService
import coop.nisc.android.core.ui.fragment.BaseFragment
import coop.nisc.android.core.util.UtilAnalytics

/**
 * The speed test of the gateway of the host's "cpeConfig": the gateway's own download and upload
 * (from [WIFISpeedTestManager]), then this device's (the work's output).
 */
class WIFISpeedTestFragment : BaseFragment() {

    /**
     * Taken from the injector when the fragment is built. It holds the gateway speeds this screen
     * observes and clears.
     */
    private val speedTestManager = SmartHubToothpick.getInjector().getInstance(WIFISpeedTestManager::class.java)

    private var binding: WifiFragmentSpeedTestBinding? = null
    /**
     * A second binding inflated into homeCont, cleared together with the main one.
     */
    private var homeSpeeds: SpeedTestDownloadUploadBinding? = null
    private lateinit var speedTestWork: WIFIWorkFollower

    /**
     * A missing configuration reads as an empty id.
     */
    private val cpeId: String
        get() = requireArguments().getParcelable<CpeConfiguration>(WIFIConnectedDevicesFragment.CPE_CONFIG_EXTRA)?.cpeId.orEmpty()

    override fun getPageName(): String = UtilAnalytics.buildPageView("wifi", "speedTest")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WifiFragmentSpeedTestBinding.inflate(inflater, container, false)
        this.binding = binding
        homeSpeeds = SpeedTestDownloadUploadBinding.inflate(inflater, binding.homeCont, true)
        binding.speedTestButton.setOnClickListener { runSpeedTest(binding) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Either callback may run after the view is gone, so binding is read fresh each time. On
        // success the device speeds come from the work's output under the service's two keys.
        speedTestWork = WIFIWorkFollower(this, WIFISpeedTestService.workName(cpeId), onFailed = { binding?.speedTestButton?.isEnabled = true }) { output ->
            val binding = binding ?: return@WIFIWorkFollower
            binding.speedTestButton.isEnabled = true
            showSpeed(binding.deviceCont.downloadSpeed, output.getString(WIFISpeedTestService.DEVICE_DOWNLOAD_KEY))
            showSpeed(binding.deviceCont.uploadSpeed, output.getString(WIFISpeedTestService.DEVICE_UPLOAD_KEY))
        }
        speedTestManager.liveHomeSpeeds.observe(viewLifecycleOwner) { speeds ->
            val home = homeSpeeds ?: return@observe
            // No entry for this gateway shows the no-speed text for both speeds.
            val speed = speeds[cpeId]
            showSpeed(home.downloadSpeed, speed?.downloadSpeed?.toPlainString())
            showSpeed(home.uploadSpeed, speed?.uploadSpeed?.toPlainString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        homeSpeeds = null
    }

    private fun runSpeedTest(binding: WifiFragmentSpeedTestBinding) {
        binding.speedTestButton.isEnabled = false
        showSpeed(binding.deviceCont.downloadSpeed, null)
        showSpeed(binding.deviceCont.uploadSpeed, null)
        // Clears this gateway's stored speeds before the run starts.
        speedTestManager.clear(cpeId)
        speedTestWork.start { WIFISpeedTestService.start(cpeId) }
    }

    private fun showSpeed(view: TextView, mbps: String?) {
        // null shows the no-speed text. Otherwise the string goes into the Mbps text as is, for
        // example "94.5".
        view.text = if (mbps == null) getString(R.string.wifi_speed_test_no_speed) else getString(R.string.wifi_speed_test_mbps, mbps)
    }
}
