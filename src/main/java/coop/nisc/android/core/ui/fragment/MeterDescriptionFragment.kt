/*
 * Loads a service location's meters through MeterDescriptionViewModel and shows them in a list
 * that is rebuilt each time the meters arrive. Edits arrive as bus events and collect in the
 * changed map. That map outlives view recreation because it is a fragment field, and it is laid
 * over the server's descriptions whenever the adapter is rebuilt. Save hands a snapshot of the map
 * to the view model. liveSaved then closes the screen with RESULT_OK, or shows an error and leaves
 * the screen open.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Subscribe
import coop.nisc.android.core.R
import coop.nisc.android.core.event.meterdescription.MeterDescriptionTextChangedEvent
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.ui.adapter.MeterDescriptionAdapter
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MeterDescriptionViewModel

/**
 * The descriptions of a service location's meters (the location the screen was opened with, else
 * the member's first location with meters): one field per meter ([MeterDescriptionAdapter]); Save
 * sends the changed ones to the server. The fields' changes come over the event bus, which the
 * base fragment registers this fragment on while it is resumed.
 */
class MeterDescriptionFragment : BaseFragment() {

    /**
     * Created in onCreate, so it exists before onViewCreated observes it and before the Save
     * button can be clicked.
     */
    private lateinit var viewModel: MeterDescriptionViewModel
    /**
     * Meter number to the edited description, holding only the fields the member touched; this map
     * is what Save sends.
     */
    private val changed = HashMap<String, String>()
    private lateinit var list: RecyclerView

    override fun getPageName(): String = UtilAnalytics.buildPageView("usage", "meter descriptions")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(MeterDescriptionViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_meter_descriptions, container, false)
        list = view.findViewById(R.id.meter_description_list)
        list.layoutManager = LinearLayoutManager(inflater.context)
        val buttons = view.findViewById<View>(R.id.button_container)
        buttons.setupToHandleBottomPaddingInsets()
        buttons.findViewById<CustomButton>(R.id.positive_button).apply {
            setText(R.string.usage_button_save)
            // A copy is sent, so edits made while the save runs do not change the map the view
            // model received.
            setOnClickListener { viewModel.save(HashMap(changed)) }
        }
        buttons.findViewById<CustomButton>(R.id.negative_button).apply {
            setText(R.string.generic_btn_cancel)
            // Leaves without saving; edits in changed are dropped with the activity.
            setOnClickListener { activity?.finish() }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.liveMeters.observe(viewLifecycleOwner, LoadableResourceObserver(
            { meters ->
                removeLoadingView()
                // A null result means no meters were found, as opposed to a load failure, which
                // goes to the error branch.
                if (meters == null) {
                    showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.meter_descriptions_no_meters), true)
                    return@LoadableResourceObserver
                }
                // Edits override the server's text: server {"A": "Pump"} with changed {"A":
                // "Well"} shows "Well" for meter A, so a reload never wipes what the member typed.
                val descriptions = HashMap(meters.descriptions)
                descriptions.putAll(changed)
                // The bus is passed to the adapter so its fields can post
                // MeterDescriptionTextChangedEvent back to this fragment.
                list.adapter = MeterDescriptionAdapter(meters.serviceLocation, meters.account, descriptions, ArrayList(meters.meterNumbers), bus)
            },
            {
                removeLoadingView()
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.meter_descriptions_error_loading), true)
            },
            { showLoadingView() }
        ))
        viewModel.liveSaved.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                removeLoadingView()
                // RESULT_OK tells the calling screen the descriptions were saved.
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            },
            {
                removeLoadingView()
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.meter_descriptions_error_saving), false)
            },
            { showLoadingView() }
        ))
        // Loads only on first creation; after a configuration change the ViewModel still holds
        // liveMeters and replays it to the new observer.
        if (savedInstanceState == null) {
            val arguments = arguments
            viewModel.load(arguments?.getParcelable<Account>("coop.nisc.android.core.Account"),
                arguments?.getParcelable<ServiceLocation>("coop.nisc.android.core.ServiceLocation"))
        }
    }

    @Subscribe
    fun onMeterDescriptionTextChanged(event: MeterDescriptionTextChangedEvent) {
        // A null description is stored as an empty string, so a cleared field is saved as blank;
        // later events for the same meter overwrite earlier ones.
        changed[event.meterNumber] = event.description.orEmpty()
    }
}
