/*
 * Edits one device's bedtime rule. The switch and the two "HH:mm" labels start from the saved
 * state, else the device's BedtimePCListItem, else 21:00 to 07:00. Each label opens a 24-hour
 * TimePickerDialog seeded from its own text and writes the pick back in the same form. save builds
 * a new item for the device's MAC address and starts WIFIUpdateBedtimePCService through a
 * WIFIWorkFollower. The follower's callback sets DEVICES_CHANGED_RESULT with the cpeId on the host
 * activity and pops this fragment.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf

import coop.nisc.android.core.databinding.WifiParentalControlFragmentBinding
import coop.nisc.android.core.smarthubwifi.pojo.BedtimePCListItem
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice
import coop.nisc.android.core.smarthubwifi.server.WIFIUpdateBedtimePCService
import coop.nisc.android.core.ui.fragment.BaseFragment
import coop.nisc.android.core.util.UtilAnalytics

import java.util.Locale

/**
 * The bedtime (parental control) of one connected device: whether its internet is off at bedtime,
 * and from when to when ("HH:mm", picked on a clock). Saving sends it to the gateway and, once the
 * gateway has it, goes back to the list.
 */
class WIFIParentalControlFragment : BaseFragment() {

    private var binding: WifiParentalControlFragmentBinding? = null
    /**
     * lateinit: made in onViewCreated, before the save button can be tapped.
     */
    private lateinit var bedtimeWork: WIFIWorkFollower

    private val cpeId: String
        get() = requireArguments().getString(CPE_ID_ARG).orEmpty()

    private val device: ConnectedDevice
        get() = requireNotNull(requireArguments().getParcelable(DEVICE_ARG))

    /**
     * Null when the device had no bedtime yet. The screen then starts from the defaults and a
     * saved rule covers every day.
     */
    private val bedtime: BedtimePCListItem?
        get() = requireArguments().getParcelable(BEDTIME_ARG)

    override fun getPageName(): String = UtilAnalytics.buildPageView("wifi", "parentalControl")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WifiParentalControlFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        // A missing bedtime reads as off.
        binding.disableInternetSwitch.isChecked = bedtime?.enabled == true
        // Saved text comes first, so a picked time outlives recreation; then the stored rule; then
        // the default. The same order applies to the end time below.
        binding.from.text = savedInstanceState?.getString(START_STATE) ?: bedtime?.startTime ?: DEFAULT_START
        binding.to.text = savedInstanceState?.getString(END_STATE) ?: bedtime?.endTime ?: DEFAULT_END
        binding.fromCont.setOnClickListener { pickTime(binding.from) }
        binding.toCont.setOnClickListener { pickTime(binding.to) }
        binding.saveButton.setOnClickListener { save(binding) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bedtimeWork = WIFIWorkFollower(this, WIFIUpdateBedtimePCService.workName(cpeId)) {
            activity?.setResult(
                WIFIConnectedDevicesFragment.DEVICES_CHANGED_RESULT,
                Intent().putExtra(WIFIManageDevicesHomeFragment.CPE_ID_EXTRA, cpeId)
            )
            parentFragmentManager.popBackStack()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding?.let {
            // The labels hold the only copy of the picked times, so their text is what goes into
            // the state.
            outState.putString(START_STATE, it.from.text.toString())
            outState.putString(END_STATE, it.to.text.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun pickTime(field: TextView) {
        // Splits "21:05" into 21 and 5 to seed the clock, which is why the labels are always
        // written as "HH:mm".
        val (hour, minute) = field.text.split(":").map { it.toInt() }
        // true asks for a 24-hour clock. TIME_FORMAT pads each part, so 7 and 5 become "07:05",
        // and Locale.ROOT keeps the digits the same whatever the user's locale.
        TimePickerDialog(requireContext(), { _, h, m -> field.text = TIME_FORMAT.format(Locale.ROOT, h, m) }, hour, minute, true).show()
    }

    private fun save(binding: WifiParentalControlFragmentBinding) {
        // A device without a MAC address cannot be named in the rule, so save does nothing for it.
        val macAddress = device.macAddress ?: return
        val item = BedtimePCListItem(
            macAddress,
            binding.disableInternetSwitch.isChecked,
            binding.from.text.toString(),
            binding.to.text.toString(),
            bedtime?.days ?: ALL_DAYS
        )
        bedtimeWork.start { WIFIUpdateBedtimePCService.start(cpeId, item) }
    }

    companion object {
        private const val CPE_ID_ARG = "cpeId"
        private const val DEVICE_ARG = "device"
        private const val BEDTIME_ARG = "bedtime"
        private const val START_STATE = "startTime"
        private const val END_STATE = "endTime"
        private const val DEFAULT_START = "21:00"
        private const val DEFAULT_END = "07:00"
        private const val TIME_FORMAT = "%02d:%02d"
        private val ALL_DAYS = listOf("SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY")

        fun newInstance(cpeId: String, device: ConnectedDevice) = WIFIParentalControlFragment().apply {
            // The device's bedtime is stored under its own argument key, and the bedtime getter
            // reads it from there.
            arguments = bundleOf(CPE_ID_ARG to cpeId, DEVICE_ARG to device, BEDTIME_ARG to device.bedtime)
        }
    }
}
