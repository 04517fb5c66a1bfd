/*
 * Lets the user choose how usage is charted (usage with an energy or demand type, cost, or time of
 * use), plus a weather overlay and flow-direction categories. Every choice is written straight
 * into the view model's usagePreferences. onCreate registers the observer; onViewCreated reads the
 * service location, account and meters from the activity intent and calls init. When
 * dataConfigured succeeds, setInitialState syncs the widgets from the preferences, and only then
 * are listeners attached. Save persists the settings and returns result 1800; cancel just
 * finishes.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentUsageSettingsBinding
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.ui.widget.CustomSwitch
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.util.UtilUI
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.UsageSettingsViewModel
import coop.nisc.android.core.ui.widget.TouRateView

class UsageSettingsFragment : BaseFragment() {
    /**
     * Kept as a field because configureUsageCategories later checks it for net meters; it stays
     * empty until onViewCreated reads the intent.
     */
    private var meters = ArrayList<Meter>()
    /**
     * Assigned in setupObserver during onCreate, so it already exists when onViewCreated calls
     * init on it.
     */
    private lateinit var usageSettingsViewModel: UsageSettingsViewModel
    private lateinit var binding: FragmentUsageSettingsBinding


    override fun getPageName(): String = UtilAnalytics.buildPageView("usage", "settings")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here, with the fragment as lifecycle owner, puts the observer in place
        // before onViewCreated starts loading through init.
        setupObserver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUsageSettingsBinding.inflate(inflater, container, false)
        binding.buttonContainer.setupToHandleBottomPaddingInsets()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three extras are required. If any is missing or the meter list is empty, an error is
        // shown and the view model is never initialized.
        val bundle = activity?.intent?.extras
        val serviceLocation = bundle?.getParcelable<ServiceLocation>("coop.nisc.android.core.ServiceLocation")
        val account = bundle?.getParcelable<Account>("coop.nisc.android.core.Account")
        meters = bundle?.getParcelableArrayList("coop.nisc.android.core.meters") ?: ArrayList()
        if (serviceLocation != null && account != null && meters.isNotEmpty()) {
            usageSettingsViewModel.init(meters, account, serviceLocation)
        } else {
            showErrorMessage()
        }
    }

    private fun setupObserver() {
        usageSettingsViewModel = ViewModelProvider(this).get(
            UsageSettingsViewModel::class.java
        )
        // The three callbacks handle success, failure and loading, in that order. On success the
        // initial state is applied before the listeners are attached, so the radio group listeners
        // do not fire for the checks made during setup.
        usageSettingsViewModel.dataConfigured.observe(this, LoadableResourceObserver(
            { dataConfigured: Boolean? ->
                removeLoadingView()
                setInitialState()
                setOnCheckedChangeListeners()
            },
            { e: Throwable -> showErrorMessage() },
            { showLoadingView() }
        ))
    }

    private fun setInitialState() {
        val intent = activity?.intent
        // Weather is offered only when the feature is enabled, an intent exists and it does not
        // flag weather as unavailable. Otherwise showWeather is forced to false so a stale true is
        // not kept.
        if (!usageSettingsViewModel.weatherEnabled || intent == null || intent.getBooleanExtra("coop.nisc.android.core.weatherUnavailable", false)) {
            usageSettingsViewModel.usagePreferences.showWeather = false
        } else {
            binding.weatherCont.visibility = View.VISIBLE
            binding.weatherSwitch.isChecked = (usageSettingsViewModel.usagePreferences.showWeather)
        }
        // The usage mode counts as selected when either energy or demand display is on.
        binding.displayUsageRadiobutton.isChecked = (
                (usageSettingsViewModel.usagePreferences.showUsage || usageSettingsViewModel.usagePreferences.showDemand))
        // The cost button is shown and checked only when cost is enabled; if it is checked here,
        // it is checked after the usage button.
        if (usageSettingsViewModel.costEnabled) {
            binding.displayCostRadiobutton.visibility = View.VISIBLE
            binding.displayCostRadiobutton.isChecked = (usageSettingsViewModel.usagePreferences.showCost)
        }
        // This runs after the cost button is set. If time of use cannot be offered and cost is not
        // selected, it moves the selection back to usage.
        setupTou()
        // The usage type follows the flags, with energy as the fallback. For example, showDemand
        // true and showUsage false selects demand only.
        if (usageSettingsViewModel.usagePreferences.showDemand && usageSettingsViewModel.usagePreferences.showUsage) {
            binding.usageTypeEnergyAndDemandRadiobutton.isChecked = true
        } else if (usageSettingsViewModel.usagePreferences.showDemand) {
            binding.usageTypeDemandRadiobutton.isChecked = true
        } else {
            binding.usageTypeEnergyRadiobutton.isChecked = true
        }
        // Calls the handler for whichever display button ended up checked, which rewrites the
        // preference flags so that exactly one display mode is on. The usage branch also replays
        // the usage type so the weather switch's state matches it.
        if (binding.displayUsageRadiobutton.isChecked) {
            handleUsageClick()
            handleUsageTypeClick(binding.usageSettingsUsageTypeRadioGroup.checkedRadioButtonId)
        } else if (binding.displayCostRadiobutton.isChecked) {
            handleCostClick()
        } else {
            handleTouClick()
        }
        configureUsageCategories()
        setUsageCategorySwitchEnabledStates()
    }

    private fun setOnCheckedChangeListeners() {
        // The weather switch writes its state straight into the preferences; nothing is saved
        // until the save button is pressed.
        binding.weatherSwitch.setListener(object : CustomSwitch.CustomSwitchListener {
            override fun onCheckedChanged() {
                usageSettingsViewModel.usagePreferences.showWeather = binding.weatherSwitch.isChecked
            }
        })
        binding.usageSettingsDisplayRadioGroup.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            if (checkedId == R.id.display_usage_radiobutton) {
                handleUsageClick()
            } else if (checkedId == R.id.display_cost_radiobutton) {
                handleCostClick()
            } else if (checkedId == R.id.display_tou_radiobutton) {
                handleTouClick()
            }
        }
        binding.usageSettingsUsageTypeRadioGroup.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            handleUsageTypeClick(checkedId)
        }
        // saveSettings runs before the activity finishes, and result code 1800 tells the caller
        // the settings were saved.
        binding.saveButton.setOnClickListener { v: View ->
            usageSettingsViewModel.saveSettings()
            activity?.setResult(1800)
            activity?.finish()
        }
        // Cancel does not call saveSettings, so edits held in usagePreferences are not saved by
        // this screen.
        binding.cancelButton.setOnClickListener { v: View -> activity?.finish() }
        // One listener is shared by all three category switches. It re-evaluates the enabled
        // states first, so the last remaining checked switch is locked, then copies all three
        // switch states into the preferences.
        val listener: CustomSwitch.CustomSwitchListener = object : CustomSwitch.CustomSwitchListener {
            override fun onCheckedChanged() {
                setUsageCategorySwitchEnabledStates()
                usageSettingsViewModel.usagePreferences.showConsumption = binding.usageSettingsConsumptionSwitch.isChecked
                usageSettingsViewModel.usagePreferences.showGeneration = binding.usageSettingsGenerationSwitch.isChecked
                usageSettingsViewModel.usagePreferences.showNet = binding.usageSettingsNetSwitch.isChecked
            }
        }
        binding.usageSettingsConsumptionSwitch.setListener(listener)
        binding.usageSettingsGenerationSwitch.setListener(listener)
        binding.usageSettingsNetSwitch.setListener(listener)
    }

    private fun setupTou() {
        // Time of use is offered only when it is enabled and at least one rate type is available.
        if (usageSettingsViewModel.touEnabled &&
                usageSettingsViewModel.availableRateTypes != null &&
                usageSettingsViewModel.availableRateTypes!!.isNotEmpty()
        ) {
            binding.displayTouRadiobutton.visibility = View.VISIBLE
            binding.displayTouRadiobutton.isChecked = (usageSettingsViewModel.usagePreferences.showTimeOfUse)
            // Without a context no rate rows are added, although the time of use button is still
            // shown.
            val context = context
            if (context != null) {
                for (rate in usageSettingsViewModel.availableRateTypes!!) {
                    // One row is built per available rate type, starting from that rate's current
                    // enabled flag.
                    val view = TouRateView(rate.rateType, rate.rateName, rate.enabled, context)
                    // Keeps the rate entry's enabled flag in step with its switch
                    view.switch.setListener(object : CustomSwitch.CustomSwitchListener {
                        override fun onCheckedChanged() {
                            rate.enabled = view.switch.isChecked
                        }
                    })
                    binding.touRateContainer.addView(view)
                }
            }
        } else {
            binding.displayTouRadiobutton.visibility = View.GONE
            // If time of use is unavailable and cost is not checked, selection falls back to
            // usage. For example, a saved showTimeOfUse of true with touEnabled false ends up on
            // usage.
            if (!binding.displayCostRadiobutton.isChecked) {
                binding.displayUsageRadiobutton.isChecked = true
            }
        }
    }

    private fun configureUsageCategories() {
        // Category switches are offered only if at least one meter is a net meter. Each switch
        // appears only when its flow direction is available.
        val hasNet: Boolean = meters.any { it.isNet }
        val availableFlowDirections = usageSettingsViewModel.availableFlowDirections
        if (hasNet) {
            if (availableFlowDirections.contains(FlowDirection.FORWARD)) {
                binding.usageSettingsConsumptionSwitch.visibility = View.VISIBLE
                binding.usageSettingsConsumptionSwitch.isChecked = usageSettingsViewModel.usagePreferences.showConsumption
            }
            if (availableFlowDirections.contains(FlowDirection.REVERSE)) {
                binding.usageSettingsGenerationSwitch.visibility = View.VISIBLE
                binding.usageSettingsGenerationSwitch.isChecked = usageSettingsViewModel.usagePreferences.showGeneration
                binding.generationDivider.visibility = View.VISIBLE
            }
            if (availableFlowDirections.contains(FlowDirection.NET)) {
                binding.usageSettingsNetSwitch.visibility = View.VISIBLE
                binding.usageSettingsNetSwitch.isChecked = usageSettingsViewModel.usagePreferences.showNet
                binding.netDivider.visibility = View.VISIBLE
            }
        } else {
            // Without net meters the category section is hidden and the preferences follow the
            // available directions directly. For example, only FORWARD gives consumption true,
            // generation false and net false.
            val forward = availableFlowDirections.contains(FlowDirection.FORWARD)
            val reverse = availableFlowDirections.contains(FlowDirection.REVERSE)
            val net = availableFlowDirections.contains(FlowDirection.NET)
            binding.usageCategoryCont.visibility = View.GONE
            usageSettingsViewModel.usagePreferences.showConsumption = forward
            usageSettingsViewModel.usagePreferences.showGeneration = reverse
            usageSettingsViewModel.usagePreferences.showNet = net
        }
    }

    /**
     * The usage type container is shown when allowed, and weather is disabled while energy and
     * demand is selected. The usage and demand flags are derived from the type buttons, while the
     * cost and time of use flags are cleared.
     */
    private fun handleUsageClick() {
        setUsageTypeVisiblity(true)
        val energyAndDemandChecked = binding.usageTypeEnergyAndDemandRadiobutton.isChecked
        binding.weatherSwitch.isEnabled = (!energyAndDemandChecked)
        usageSettingsViewModel.usagePreferences.showUsage = (binding.usageTypeEnergyRadiobutton.isChecked || energyAndDemandChecked)
        usageSettingsViewModel.usagePreferences.showDemand = (binding.usageTypeDemandRadiobutton.isChecked || energyAndDemandChecked)
        usageSettingsViewModel.usagePreferences.showCost = false
        usageSettingsViewModel.usagePreferences.showTimeOfUse = false
        binding.timeOfUseCont.visibility = View.GONE
    }

    /**
     * Cost mode is exclusive: usage, demand and time of use are cleared, the rate container is
     * hidden, and weather becomes available.
     */
    private fun handleCostClick() {
        setUsageTypeVisiblity(false)
        binding.weatherSwitch.isEnabled = true
        usageSettingsViewModel.usagePreferences.showUsage = false
        usageSettingsViewModel.usagePreferences.showDemand = false
        usageSettingsViewModel.usagePreferences.showCost = true
        usageSettingsViewModel.usagePreferences.showTimeOfUse = false
        binding.timeOfUseCont.visibility = View.GONE
    }

    /**
     * Time of use mode is exclusive: usage, demand and cost are cleared, and the rate container is
     * shown for per-rate toggles.
     */
    private fun handleTouClick() {
        setUsageTypeVisiblity(false)
        binding.weatherSwitch.isEnabled = true
        usageSettingsViewModel.usagePreferences.showUsage = false
        usageSettingsViewModel.usagePreferences.showDemand = false
        usageSettingsViewModel.usagePreferences.showCost = false
        usageSettingsViewModel.usagePreferences.showTimeOfUse = true
        binding.timeOfUseCont.visibility = View.VISIBLE
    }

    /**
     * Energy and demand together unchecks and disables the weather switch. Either single type
     * re-enables it and restores its checked state from showWeather.
     */
    private fun handleUsageTypeClick(id: Int) {
        val switch = binding.weatherSwitch
        if (id == R.id.usage_type_energy_and_demand_radiobutton) {
            switch.isChecked = false
            switch.isEnabled = false
            usageSettingsViewModel.usagePreferences.showUsage = true
            usageSettingsViewModel.usagePreferences.showDemand = true
        } else if (id == R.id.usage_type_energy_radiobutton) {
            switch.isChecked = usageSettingsViewModel.usagePreferences.showWeather
            switch.isEnabled = true
            usageSettingsViewModel.usagePreferences.showUsage = true
            usageSettingsViewModel.usagePreferences.showDemand = false
        } else if (id == R.id.usage_type_demand_radiobutton) {
            switch.isChecked = usageSettingsViewModel.usagePreferences.showWeather
            switch.isEnabled = true
            usageSettingsViewModel.usagePreferences.showUsage = false
            usageSettingsViewModel.usagePreferences.showDemand = true
        }
    }

    /**
     * When exactly one visible category is checked, that switch is disabled so the user cannot
     * uncheck the last one. With zero, two or three checked, all switches are enabled again.
     */
    private fun setUsageCategorySwitchEnabledStates() {
        val checked = getChecked()
        if(checked.size == 1) {
            checked[0].isEnabled = false
        } else {
            binding.usageSettingsConsumptionSwitch.isEnabled = true
            binding.usageSettingsGenerationSwitch.isEnabled = true
            binding.usageSettingsNetSwitch.isEnabled = true
        }
    }

    /**
     * Only switches that UtilUI.isVisibleAndChecked accepts are counted, in the order consumption,
     * generation, net, so hidden switches never lock or count.
     */
    private fun getChecked(): List<CustomSwitch> {
        val list = ArrayList<CustomSwitch>()
        val consumption = binding.usageSettingsConsumptionSwitch
        val generation = binding.usageSettingsGenerationSwitch
        val net = binding.usageSettingsNetSwitch
        val switches = arrayListOf(consumption, generation, net)
        for (aSwitch in switches) {
            if(UtilUI.isVisibleAndChecked(aSwitch)) list.add(aSwitch)
        }
        return list
    }

    /**
     * The energy/demand choice appears only when an electric service exists, demand is enabled and
     * usage mode is the one selected.
     */
    private fun setUsageTypeVisiblity(displayUsageChecked: Boolean) {
        if (usageSettingsViewModel.electricExists && usageSettingsViewModel.demandEnabled && displayUsageChecked) {
            binding.usageTypeCont.visibility = View.VISIBLE
        } else {
            binding.usageTypeCont.visibility = View.GONE
        }
    }

    private fun showErrorMessage() {
        showMessageView(
                getString(R.string.generic_dialog_title_error),
                getString(R.string.usage_settings_error_loading),
                true
        )
    }
}
