/*
 * Edits one connected device's friendly name and device type. Tapping a cell of the picture grid
 * picks a WIFIDeviceImage, which is shown at once and kept in image. save builds a changed copy of
 * the device and starts WIFIUpdateConnectedDevicesService through a WIFIWorkFollower tied to this
 * gateway's work name. The follower's callback sets DEVICES_CHANGED_RESULT with the cpeId on the
 * host activity and pops this fragment. The chosen type survives recreation through the saved
 * state.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager

import coop.nisc.android.core.databinding.WifiFragmentDeviceImageSelectorBinding
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice
import coop.nisc.android.core.smarthubwifi.server.WIFIUpdateConnectedDevicesService
import coop.nisc.android.core.smarthubwifi.ui.adapter.WIFIDeviceImage
import coop.nisc.android.core.smarthubwifi.ui.adapter.WIFIDeviceImageAdapter
import coop.nisc.android.core.ui.fragment.BaseFragment
import coop.nisc.android.core.util.UtilAnalytics

/**
 * A connected device's name and picture (its device type); saving sends them to the gateway and
 * goes back to the list.
 */
class WIFIDeviceImageSelectorFragment : BaseFragment() {

    private var binding: WifiFragmentDeviceImageSelectorBinding? = null
    /**
     * lateinit: made in onViewCreated, which runs before the save button can be tapped.
     */
    private lateinit var updateWork: WIFIWorkFollower
    private var image: WIFIDeviceImage = WIFIDeviceImage.OTHER

    /**
     * A missing argument reads as an empty id rather than throwing.
     */
    private val cpeId: String
        get() = requireArguments().getString(CPE_ID_ARG).orEmpty()

    private val device: ConnectedDevice
        get() = requireNotNull(requireArguments().getParcelable(DEVICE_ARG))

    override fun getPageName(): String = UtilAnalytics.buildPageView("wifi", "deviceImageSelector")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WifiFragmentDeviceImageSelectorBinding.inflate(inflater, container, false)
        this.binding = binding
        // Only on a fresh start, so a recreated view does not have its name field set back to the
        // device's own name. The friendly name wins over the host name when both exist.
        if (savedInstanceState == null) {
            binding.deviceName.setText(device.friendlyName ?: device.hostName)
        }
        // A saved type wins over the device's own. WIFIDeviceImage.of turns the type string back
        // into a picture.
        showImage(binding, WIFIDeviceImage.of(savedInstanceState?.getString(DEVICE_TYPE_STATE) ?: device.deviceType))
        binding.imageRecyclerView.layoutManager = GridLayoutManager(requireContext(), IMAGE_COLUMNS)
        // A pick only changes what is shown and kept in image. Nothing reaches the gateway until
        // save.
        binding.imageRecyclerView.adapter = WIFIDeviceImageAdapter { showImage(binding, it) }
        binding.saveButton.setOnClickListener { save(binding) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateWork = WIFIWorkFollower(this, WIFIUpdateConnectedDevicesService.workName(cpeId)) {
            activity?.setResult(
                WIFIConnectedDevicesFragment.DEVICES_CHANGED_RESULT,
                Intent().putExtra(WIFIManageDevicesHomeFragment.CPE_ID_EXTRA, cpeId)
            )
            parentFragmentManager.popBackStack()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the type string is stored; onCreateView turns it back into a picture.
        outState.putString(DEVICE_TYPE_STATE, image.deviceType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun showImage(binding: WifiFragmentDeviceImageSelectorBinding, image: WIFIDeviceImage) {
        this.image = image
        binding.deviceImage.setImageResource(image.image)
    }

    private fun save(binding: WifiFragmentDeviceImageSelectorBinding) {
        // Trimmed, and blank becomes null. For example, "  Tv " sends "Tv", while "   " keeps the
        // device's current friendly name.
        val name = binding.deviceName.text.trim().ifEmpty { null }
        // Only the name and the type change. Every other field of the device goes back as it was
        // passed in.
        val changed = device.copy(friendlyName = name ?: device.friendlyName, deviceType = image.deviceType)
        updateWork.start { WIFIUpdateConnectedDevicesService.start(cpeId, changed) }
    }

    companion object {
        private const val CPE_ID_ARG = "cpeId"
        private const val DEVICE_ARG = "device"
        private const val DEVICE_TYPE_STATE = "deviceType"
        /**
         * Pictures per row of the grid.
         */
        private const val IMAGE_COLUMNS = 3

        /**
         * The device travels as a Parcelable argument, so the screen edits the device as it was
         * when opened.
         */
        fun newInstance(cpeId: String, device: ConnectedDevice) = WIFIDeviceImageSelectorFragment().apply {
            arguments = bundleOf(CPE_ID_ARG to cpeId, DEVICE_ARG to device)
        }
    }
}
