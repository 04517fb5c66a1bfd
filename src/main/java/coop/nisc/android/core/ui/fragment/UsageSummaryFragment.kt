/*
 * Shows one service location's usage summary as rows of text built in code. Three observed sources
 * feed it: the meters (which also drive the loading and error views), the readings stored for the
 * location, and the weather. Each arrival stores its value in a field and calls render, which
 * rebuilds the whole table from the latest values, so the sources may arrive in any order. The
 * view model is loaded on a fresh creation and again when the settings or descriptions screen
 * returns.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.database.impl.IntervalReading
import coop.nisc.android.core.databinding.FragmentUsageSummaryBinding
import coop.nisc.android.core.extensions.buildAddress
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.meter.MeterSummary
import coop.nisc.android.core.pojo.meter.UsagePreferences
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.activity.UsageSettingsActivity
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilUsage
import coop.nisc.android.core.viewmodel.LoadableResource
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.UsageSummaryViewModel
import java.math.BigDecimal
import java.text.DateFormat
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The usage of an account's service location over its latest period (the latest month the server
 * gave readings for), drawn from the readings stored in the database as the fetch stores them:
 * the usage of each meter by flow direction, its peak demand, cost and time-of-use readings and
 * the period's weather, as the usage settings ([UsagePreferences]) turn them on. Its menu opens
 * the usage settings and the meter descriptions.
 */
class UsageSummaryFragment : BaseFragment() {

    private lateinit var binding: FragmentUsageSummaryBinding
    private lateinit var viewModel: UsageSummaryViewModel
    private lateinit var account: Account
    private lateinit var serviceLocation: ServiceLocation

    /**
     * Latest value from each source; empty or null until it arrives, and render draws with
     * whatever is present.
     */
    private var meters: List<MeterSummary> = emptyList()
    private var readings: List<IntervalReading> = emptyList()
    private var weather: WeatherSummary? = null
    /**
     * True only while the last weather result is an error; passed to the settings screen.
     */
    private var weatherUnavailable = false

    override fun getPageName(): String = UtilAnalytics.buildPageView("usage", "summary")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)
        // Both arguments are required; newInstance always puts them, and a missing one throws
        // here.
        account = requireArguments().getParcelable(ACCOUNT)!!
        serviceLocation = requireArguments().getParcelable(SERVICE_LOCATION)!!
        viewModel = ViewModelProvider(this).get(UsageSummaryViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUsageSummaryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.liveMeters.observe(viewLifecycleOwner, LoadableResourceObserver(
            { loaded ->
                removeLoadingView()
                meters = loaded.orEmpty()
                render()
            },
            {
                removeLoadingView()
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.usage_summary_error_loading), true)
            },
            { showLoadingView() }
        ))
        // No loading or error handling: a null list is treated as no readings.
        viewModel.readings(serviceLocation).observe(viewLifecycleOwner) { stored ->
            readings = stored.orEmpty()
            render()
        }
        viewModel.liveWeather.observe(viewLifecycleOwner) { resource ->
            weather = (resource as? LoadableResource.Success)?.data
            weatherUnavailable = resource is LoadableResource.Error
            render()
        }
        // Skipped when recreated from saved state, so a rotation does not fetch again.
        if (savedInstanceState == null) viewModel.load(serviceLocation, false)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.usage_summary, menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items return true; unknown ones go to the superclass.
        when (item.itemId) {
            R.id.menu_usage_settings -> openUsageSettings()
            R.id.menu_meter_descriptions -> openMeterDescriptions()
            else -> @Suppress("DEPRECATION") return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Reads the stored meters in a coroutine before building the intent. Weather is reported
     * unavailable when the last weather fetch failed or the location has no zip code.
     */
    private fun openUsageSettings() = lifecycleScope.launch {
        val storedMeters = viewModel.getMeters(serviceLocation)
        val intent = Intent(requireContext(), UsageSettingsActivity::class.java)
            .putExtra(ACCOUNT, account)
            .putExtra(SERVICE_LOCATION, serviceLocation)
            .putParcelableArrayListExtra("coop.nisc.android.core.meters", ArrayList(storedMeters))
            .putExtra("coop.nisc.android.core.weatherUnavailable", weatherUnavailable || serviceLocation.address.zip.isNullOrEmpty())
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_SETTINGS)
    }

    /**
     * Opens the same settings activity with only the account and location, without the meters or
     * the weather flag.
     */
    private fun openMeterDescriptions() {
        val intent = Intent(requireContext(), UsageSettingsActivity::class.java)
            .putExtra(ACCOUNT, account)
            .putExtra(SERVICE_LOCATION, serviceLocation)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_SETTINGS)
    }

    /** Back from the settings or the descriptions: the meters (and their names) are read again and the summary redrawn. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancel, leaves the summary as drawn.
        if (requestCode == REQUEST_SETTINGS && (resultCode == 1800 || resultCode == Activity.RESULT_OK)) {
            viewModel.load(serviceLocation, false)
        }
    }

    private fun render() {
        // Draws nothing before the binding is inflated or once the fragment has no context.
        if (!::binding.isInitialized) return
        val context = context ?: return
        // Preferences are read on every render, so a settings change shows on the next one.
        val preferences = UsagePreferences.load(injector.getInstance(PreferenceManager::class.java).providerPreferences)
        val table = binding.usageSummaryTableContainer
        // The table is emptied first, so repeated renders never duplicate rows.
        table.removeAllViews()
        addRow(table, getString(R.string.usage_summary_location, account.summary.id.acctNbr.toString(), serviceLocation.buildAddress()), true)

        // The period is the latest monthly reading's span; the daily readings within it make the summary.
        val period = readings
            .filter { it.timeFrame == "YEAR" && it.rateType == null && it.unitOfMeasure == UnitsOfMeasure.KWH.name }
            .maxByOrNull { it.startTime }
        // Readings marked "MONTH" whose start lies in the period's half-open span. With a period
        // from 1000 to 2000, a reading starting at 1999 is kept and one starting at 2000 is not.
        // No period gives an empty list.
        val daily = period?.let { p -> readings.filter { it.timeFrame == "MONTH" && it.startTime >= p.startTime && it.startTime < p.endTime } }.orEmpty()
        // The no-data label also covers the case of readings with no period.
        binding.usageSummaryTableNoData.visibility = if (daily.isEmpty()) View.VISIBLE else View.GONE
        if (period == null || daily.isEmpty()) {
            // Called with no summary and default bounds, which hides the weather table.
            showWeather(null, preferences)
            return
        }
        val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US)
        // The end is exclusive, so one millisecond is taken off to print the last instant inside
        // the period rather than the next period's start.
        addRow(table, getString(R.string.usage_summary_period, dateFormat.format(period.startTime), dateFormat.format(period.endTime - 1)), false)

        // Cost rows need both the coop's configuration and the member's setting.
        val costEnabled = coopConfiguration.settings.includeCostOnGraph
        // groupBy keeps the order in which meter numbers first appear. Readings without a meter
        // number form one group shown with an empty number.
        daily.groupBy { it.meterNumber }.forEach { (meterNumber, meterReadings) ->
            val meter = meters.firstOrNull { it.meterNbr == meterNumber }
            addRow(table, getString(R.string.usage_summary_meter, meter?.description ?: meterNumber.orEmpty(), meterNumber.orEmpty()), true)
            // Plain kWh readings; rate-typed readings are totalled per rate below, not here.
            val energy = meterReadings.filter { it.rateType == null && it.unitOfMeasure == UnitsOfMeasure.KWH.name }
            // A meter counts as net when it is flagged so or has any kWh reading not in the
            // forward direction, which relabels forward usage as consumption.
            val net = meter?.netMeter == true || energy.any { it.flowDirection != FlowDirection.FORWARD.name }
            if (preferences.showUsage) {
                // TOTAL never gets a row. Each other chosen direction with readings gets their
                // sum, e.g. forward readings of 10.5 and 4.25 give 14.75 kWh.
                preferences.getFlowDirections().filter { it != FlowDirection.TOTAL }.forEach { direction ->
                    val values = energy.filter { it.flowDirection == direction.name }
                    if (values.isNotEmpty()) {
                        addRow(table, getString(R.string.usage_summary_row, getString(flowLabel(direction, net)),
                            amount(values.sumOf { it.value }, UnitsOfMeasure.KWH)), false)
                    }
                }
            }
            if (preferences.showDemand) {
                // Demand is the largest forward kW reading, not a sum; with none the row is left
                // out.
                meterReadings.filter { it.rateType == null && it.unitOfMeasure == UnitsOfMeasure.KW.name && it.flowDirection == FlowDirection.FORWARD.name }
                    .maxOfOrNull { it.value }?.let { peak ->
                        addRow(table, getString(R.string.usage_summary_row, getString(R.string.usage_summary_label_demand), amount(peak, UnitsOfMeasure.KW)), false)
                    }
            }
            if (preferences.showCost && costEnabled) {
                // Forward kWh readings without a cost are dropped. The sum is rounded half up to
                // cents, so 12.345 shows as 12.35.
                val costs = energy.filter { it.flowDirection == FlowDirection.FORWARD.name }.mapNotNull { it.cost }
                if (costs.isNotEmpty()) {
                    addRow(table, getString(R.string.usage_summary_row, getString(R.string.usage_summary_label_cost),
                        UtilCurrency.formatCurrency(BigDecimal.valueOf(costs.sum()).setScale(2, java.math.RoundingMode.HALF_UP))), false)
                }
            }
            // No time-of-use preference means every rate type is shown, and an empty one shows
            // none. Sorting the groups orders the rates alphabetically by type.
            val enabledRates = preferences.touRatePreferences?.map { it.name }
            meterReadings.filter { it.rateType != null && (enabledRates == null || it.rateType in enabledRates) }
                .groupBy { it.rateType!! }.toSortedMap().forEach { (rateType, rateReadings) ->
                    addRow(table, getString(R.string.usage_summary_row, getString(R.string.usage_summary_label_rate, rateName(rateType)),
                        amount(rateReadings.sumOf { it.value }, UnitsOfMeasure.KWH)), false)
                }
        }

        val zip = serviceLocation.address.zip
        // The weather is fetched for the period's bounds; its result comes back through
        // liveWeather, which calls render again.
        if (preferences.showWeather && !zip.isNullOrEmpty()) viewModel.loadWeather(zip, period.startTime, period.endTime)
        // A weather result is ignored for a location without a zip code.
        showWeather(weather?.takeIf { !zip.isNullOrEmpty() }, preferences, period.startTime, period.endTime)
    }

    private fun showWeather(summary: WeatherSummary?, preferences: UsagePreferences, start: Long = 0, end: Long = 0) {
        // Only days inside the half-open period count. With the default bounds of 0 the range is
        // empty and the table stays hidden.
        val days = summary?.temperatures.orEmpty().filter { it.date in start until end }
        val shown = preferences.showWeather && days.isNotEmpty()
        binding.summaryInformationWeatherTitle.visibility = if (shown) View.VISIBLE else View.GONE
        binding.usageSummaryWeatherTable.root.visibility = if (shown) View.VISIBLE else View.GONE
        if (!shown) return
        val table = binding.usageSummaryWeatherTable
        // High is the highest daily high and low the lowest daily low. The average is the mean of
        // the daily averages to one decimal, e.g. 70, 71 and 73.5 give 71.5.
        table.weatherHighTemperature.text = getString(R.string.usage_summary_weather_high, days.maxOf { it.highTemperature }.toInt())
        table.weatherLowTemperature.text = getString(R.string.usage_summary_weather_low, days.minOf { it.lowTemperature }.toInt())
        table.weatherAverageTemperature.text = getString(R.string.usage_summary_weather_average,
            String.format(Locale.US, "%.1f", days.map { it.averageTemperature }.average()))
    }

    /**
     * Header rows are bold with a larger top padding, in pixels, to set each meter's block apart.
     */
    private fun addRow(table: ViewGroup, text: String, header: Boolean) {
        val row = TextView(table.context)
        row.text = text
        row.setPadding(0, if (header) 24 else 4, 0, 4)
        if (header) row.setTypeface(row.typeface, android.graphics.Typeface.BOLD)
        table.addView(row)
    }

    /**
     * US grouping with two decimals: 1234.5 becomes 1,234.50, followed by the unit's short label.
     */
    private fun amount(value: Double, unit: UnitsOfMeasure): String =
        getString(R.string.usage_summary_amount, String.format(Locale.US, "%,.2f", value), unit.shortLabel)

    /**
     * Forward energy reads as consumption on a net meter and as usage otherwise. Reverse is
     * generation, and any other direction gets the net label.
     */
    private fun flowLabel(direction: FlowDirection, net: Boolean): Int = when (direction) {
        FlowDirection.FORWARD -> if (net) R.string.usage_summary_label_consumption else R.string.usage_summary_label_usage
        FlowDirection.REVERSE -> R.string.usage_summary_label_generation
        else -> R.string.usage_summary_label_net
    }

    /** "ON_PEAK" as "On peak". */
    private fun rateName(rateType: String): String =
        rateType.replace('_', ' ').lowercase(Locale.US).replaceFirstChar { it.titlecase(Locale.US) }

    companion object {
        const val ACCOUNT = "coop.nisc.android.core.Account"
        const val SERVICE_LOCATION = "coop.nisc.android.core.ServiceLocation"
        /**
         * Both menu screens share this code, so either one's return can reload the summary.
         */
        private const val REQUEST_SETTINGS = 18

        fun newInstance(account: Account, serviceLocation: ServiceLocation) = UsageSummaryFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ACCOUNT, account)
                putParcelable(SERVICE_LOCATION, serviceLocation)
            }
        }
    }
}
