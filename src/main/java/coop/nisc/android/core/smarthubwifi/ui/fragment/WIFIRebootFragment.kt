/*
 * Asks the gateway to reboot and follows the work. While WIFIRebootService runs under this cpeId's
 * work name, the button is disabled and progress shows. A failure puts the button and text back
 * through showReady. Success starts the Wi-Fi home activity for the same cpeId with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.WifiFragmentRebootBinding
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.server.WIFIRebootService
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIManageDevicesHomeActivity
import coop.nisc.android.core.ui.fragment.BaseFragment
import coop.nisc.android.core.util.UtilAnalytics

/**
 * Reboots the gateway of the host's "cpeConfig". Once the gateway is back up, its Wi-Fi home
 * screen opens again, read anew.
 */
class WIFIRebootFragment : BaseFragment() {

    private var binding: WifiFragmentRebootBinding? = null
    private lateinit var rebootWork: WIFIWorkFollower

    /**
     * A missing configuration reads as an empty id instead of throwing.
     */
    private val cpeId: String
        get() = requireArguments().getParcelable<CpeConfiguration>(WIFIConnectedDevicesFragment.CPE_CONFIG_EXTRA)?.cpeId.orEmpty()

    override fun getPageName(): String = UtilAnalytics.buildPageView("wifi", "reboot")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WifiFragmentRebootBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.rebootButton.setOnClickListener { reboot(binding) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onFailed restores the ready state, and the last lambda hands over to onRebooted.
        rebootWork = WIFIWorkFollower(this, WIFIRebootService.workName(cpeId), onFailed = { showReady() }) { onRebooted() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun reboot(binding: WifiFragmentRebootBinding) {
        // Disabled first so a second tap cannot start another reboot while one runs.
        binding.rebootButton.isEnabled = false
        binding.rebootText.setText(R.string.wifi_reboot_in_progress)
        binding.rebootLoading.showProgressView()
        rebootWork.start { WIFIRebootService.start(cpeId) }
    }

    private fun showReady() {
        // The work can report after the view is gone, and then there is nothing to restore.
        val binding = binding ?: return
        binding.rebootButton.isEnabled = true
        binding.rebootText.setText(R.string.wifi_reboot_text)
        binding.rebootLoading.showContentView()
    }

    private fun onRebooted() {
        // CLEAR_TOP removes the screens above a home activity already in the task, so the user
        // returns to it rather than stacking a second copy. The cpeId extra names the gateway to
        // load.
        startActivity(
            Intent(requireContext(), WIFIManageDevicesHomeActivity::class.java)
                .putExtra(WIFIManageDevicesHomeFragment.CPE_ID_EXTRA, cpeId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
        activity?.finish()
    }
}
