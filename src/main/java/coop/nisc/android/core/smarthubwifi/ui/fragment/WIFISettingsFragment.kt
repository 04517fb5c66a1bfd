/*
 * Builds the settings form at run time from the gateway's deviceOptions map and sends back only
 * what changed. The view model's feature set feeds show, which records the map in options and one
 * view per key in optionViews. save compares each view's value with the read value as text and
 * starts WIFISettingsService with the differences through a WIFIWorkFollower. On completion the
 * host gets SETTINGS_CHANGED_RESULT with the cpeId, a saved message shows, and the options load
 * again, rebuilding the form.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.WifiFragmentSettingsBinding
import coop.nisc.android.core.smarthubwifi.server.WIFISettingsService
import coop.nisc.android.core.smarthubwifi.viewmodel.WIFIFeatureSetViewModel
import coop.nisc.android.core.ui.fragment.BaseFragment
import coop.nisc.android.core.ui.widget.CustomSwitch
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent

/**
 * The Wi-Fi settings of the gateway of the host's "cpeId": each of its options, a switch for an
 * on/off one and a field for the others. Saving sends the changed ones to the gateway; once it
 * has them they are read again and the caller is told (result 1600).
 */
class WIFISettingsFragment : BaseFragment() {

    private val viewModel: WIFIFeatureSetViewModel by viewModels { WIFIFeatureSetViewModel.Factory() }

    private var binding: WifiFragmentSettingsBinding? = null
    private lateinit var settingsWork: WIFIWorkFollower

    /** The options as read, and the view that edits each. */
    private var options: Map<String, Any> = emptyMap()
    /**
     * Keys match those of options. Only the switch and field of each option are kept, not their
     * labels.
     */
    private val optionViews = mutableMapOf<String, View>()

    private val cpeId: String
        get() = requireArguments().getString(WIFIManageDevicesHomeFragment.CPE_ID_EXTRA).orEmpty()

    override fun getPageName(): String = UtilAnalytics.buildPageView("wifi", "settings")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WifiFragmentSettingsBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.saveButton.setOnClickListener { save() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settingsWork = WIFIWorkFollower(this, WIFISettingsService.workName(cpeId)) {
            activity?.setResult(SETTINGS_CHANGED_RESULT, Intent().putExtra(WIFIManageDevicesHomeFragment.CPE_ID_EXTRA, cpeId))
            showMessageView(null, getString(R.string.wifi_settings_saved), false)
            viewModel.loadFeatureSet(cpeId)
        }
        // Uses the form's own loadingIndicator rather than the shared loading view, and drops
        // events when no view is bound.
        viewModel.liveFeatureSet.observe(viewLifecycleOwner) { event ->
            val binding = binding ?: return@observe
            when (event) {
                is BackgroundTaskEvent.Started -> binding.loadingIndicator.showProgressView()
                is BackgroundTaskEvent.Done -> {
                    binding.loadingIndicator.showContentView()
                    show(binding, event.result?.deviceOptions.orEmpty())
                }
                is BackgroundTaskEvent.Error -> {
                    binding.loadingIndicator.showContentView()
                    showWifiError(event.e)
                }
            }
        }
        viewModel.loadFeatureSet(cpeId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Drops the widgets of the destroyed view; show fills the map again on the next load.
        optionViews.clear()
    }

    private fun show(binding: WifiFragmentSettingsBinding, deviceOptions: Map<String, Any>) {
        options = deviceOptions
        // A reload rebuilds every row, so unsaved edits are replaced by the values read.
        optionViews.clear()
        val container = binding.wifiSettingsTypeContainer
        container.removeAllViews()
        for ((name, value) in deviceOptions) {
            // A Boolean gets a switch. Anything else gets a label and a field, with the label
            // added first so it sits above its field.
            val view = if (value is Boolean) {
                CustomSwitch(requireContext()).apply {
                    text = label(name)
                    isChecked = value
                    minHeight = resources.getDimensionPixelSize(R.dimen.list_button_min_height)
                }
            } else {
                container.addView(TextView(requireContext()).apply { text = label(name) })
                EditText(requireContext()).apply {
                    setText(optionText(value))
                    // Numbers get the number keyboard. TYPE_CLASS_NUMBER with no flags offers no
                    // sign or decimal point.
                    inputType = if (value is Number) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
                }
            }
            optionViews[name] = view
            container.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun save() {
        val changed = mutableMapOf<String, Any>()
        for ((name, view) in optionViews) {
            val old = options[name]
            // Each view's value is turned back into the read value's kind. A field over a number
            // tries Long, then Double: "12" gives 12, "1.5" gives 1.5, and text that is neither
            // gives null.
            val value: Any? = when (view) {
                is CustomSwitch -> view.isChecked
                is EditText -> if (old is Number) view.text.toString().let { it.toLongOrNull() ?: it.toDoubleOrNull() } else view.text.toString()
                else -> null
            }
            // Comparing by optionText makes a typed 12 equal a read 12.0, so untouched number
            // fields are not sent. A null value is never sent.
            if (value != null && optionText(value) != optionText(old)) {
                changed[name] = value
            }
        }
        // With nothing changed, no work starts and no message shows.
        if (changed.isEmpty()) return
        settingsWork.start { WIFISettingsService.start(cpeId, changed) }
    }

    /** A number as the gateway gives it: whole numbers without decimals. */
    private fun optionText(value: Any?): String = when (value) {
        is Double -> if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
        else -> value.toString()
    }

    /** An option's name as words: "guestWifiEnabled" reads "Guest wifi enabled". */
    private fun label(name: String): String =
        name.replace(Regex("([a-z0-9])([A-Z])"), "$1 $2").lowercase().replaceFirstChar { it.uppercase() }

    companion object {
        /**
         * Set on the host activity with the cpeId under CPE_ID_EXTRA.
         */
        const val SETTINGS_CHANGED_RESULT = 1600
    }
}
