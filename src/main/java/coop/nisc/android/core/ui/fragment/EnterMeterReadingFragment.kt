/*
 * Lets the member choose one of the meters passed in the activity intent and send a new reading
 * for it. `onViewCreated` stops with a message when no meters were passed. Otherwise it fills a
 * spinner from `summaries`, shows the selected meter's last reading and wires the submit button to
 * `EnterMeterReadingViewModel.submit`. The submit result is observed. Success marks the activity
 * result OK and shows a confirmation, while a failure shows an error and keeps the form.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentEnterMeterReadingBinding
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.viewmodel.EnterMeterReadingViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The meters whose readings the member may enter (extra "ConsumerReadMeterData"): the member picks
 * one, sees its last reading and sends a new one through the read-meter provider.
 */
class EnterMeterReadingFragment : BaseFragment() {

    private lateinit var binding: FragmentEnterMeterReadingBinding
    private lateinit var viewModel: EnterMeterReadingViewModel
    /**
     * The single list that backs both the spinner rows and the submit choice, so a spinner
     * position indexes it directly.
     */
    private var summaries: List<ConsumerReadMeterSummary> = emptyList()

    override fun getPageName(): String = UtilAnalytics.buildPageView("usage", "enter meter reading")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEnterMeterReadingBinding.inflate(inflater, container, false)
        // The form is attached inside the scroll view, which is why `findViewById` on the root
        // view finds its fields.
        inflater.inflate(R.layout.enter_meter_reading_form, binding.scrollView, true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, not the activity.
        viewModel = ViewModelProvider(this).get(EnterMeterReadingViewModel::class.java)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        summaries = (activity?.intent?.getSerializableExtra("ConsumerReadMeterData") as? ArrayList<ConsumerReadMeterSummary>).orEmpty()
        if (summaries.isEmpty()) {
            showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.enter_meter_reading_no_meters), true)
            // Returning here leaves the spinner, the button and the result observer unwired.
            return
        }
        val spinner = view.findViewById<Spinner>(R.id.meter_spinner)
        val lastReading = view.findViewById<TextView>(R.id.last_reading)
        val field = view.findViewById<FloatingEditText>(R.id.meter_reading_value)
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, summaries.map {
            // Each row shows the meter number (empty when null) and the account number.
            getString(R.string.enter_meter_reading_meter, it.meterNbr.orEmpty(), it.accountNumber.toString())
        })
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                val summary = summaries[position]
                // The stored date is parsed as year-month-day in the US locale and re-shown in the
                // default date format; a missing reading or date shows as empty text.
                lastReading.text = getString(R.string.enter_meter_reading_last, summary.lastReading?.toString().orEmpty(), summary.lastReadDate?.let { UtilDate.getDefaultDateInstance().format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it)!!) }.orEmpty())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        view.findViewById<CustomButton>(R.id.submit_button).setOnClickListener {
            // The input is trimmed, then read as a whole number: " 1234 " gives 1234, while "12.5"
            // or "abc" gives null.
            val reading = field.text.trim().toLongOrNull()
            if (reading == null) {
                // Blank input gets the empty-field message; any other unreadable text gets the
                // not-a-number message.
                field.error = getString(if (field.text.isBlank()) R.string.enter_meter_reading_error_empty else R.string.enter_meter_reading_error_number)
                return@setOnClickListener
            }
            field.error = null
            // Uses the spinner's current position, which matches `summaries` because the adapter
            // was built from it in the same order.
            viewModel.submit(summaries[spinner.selectedItemPosition], reading)
        }
        viewModel.liveSubmitted.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                removeLoadingView()
                // The OK result is set before the message, so the caller sees it once the activity
                // finishes.
                activity?.setResult(Activity.RESULT_OK)
                showMessageView(getString(R.string.enter_meter_readings_title), getString(R.string.enter_meter_reading_sent), true)
            },
            {
                removeLoadingView()
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.enter_meter_reading_error_sending), false)
            },
            { showLoadingView() }
        ))
    }
}
