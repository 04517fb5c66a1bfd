/*
 * Shows a list of a cooperative's past power outages. It watches the outage data held by an
 * activity-scoped contact-us view model and starts a fetch on each onStart, unless a large outage
 * event is configured, in which case an empty list is shown straight away. A successful result
 * joins the recent and past outages into one list. That list goes both to the shared
 * outage-tracking view model and into the RecyclerView. A load error opens a dialog that cannot be
 * cancelled and closes the host activity when dismissed.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import coop.nisc.android.core.R
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.databinding.FragmentPowerOutageListBinding
import coop.nisc.android.core.pojo.outage.OutageContainer
import coop.nisc.android.core.pojo.outage.PowerOutage
import coop.nisc.android.core.ui.adapter.PowerOutageAdapter
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.ConvergedContactUsViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TrackPowerOutageViewModel
import javax.inject.Inject

class PastPowerOutageListFragment : BaseFragment() {

    @Inject
    lateinit var accountRepository: AccountRepository

    private lateinit var binding: FragmentPowerOutageListBinding
    /**
     * Scoped to the activity, so the outages stored here through setPastPowerOutages can be read
     * by other fragments in the same activity.
     */
    private val trackPowerOutageViewModel: TrackPowerOutageViewModel by activityViewModels()
    private val convergedContactUsViewModel: ConvergedContactUsViewModel by activityViewModels()

    override fun getPageName(): Nothing? {
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is assigned here and used by every later bind and observer callback, so they
        // must not run before onCreateView.
        binding = FragmentPowerOutageListBinding.inflate(inflater, container, false)
        binding.powerOutageList.itemAnimator = DefaultItemAnimator()
        binding.powerOutageList.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.HORIZONTAL
            )
        )
        binding.powerOutageList.setupToHandleBottomPaddingInsets()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the list is fetched again each time the fragment comes back into
        // view.
        if(coopConfiguration.settings.largeOutageEvent){
            //when a large outage event is in effect, past outage info is removed
            bindPastPowerOutage(ArrayList())
        } else {
            convergedContactUsViewModel.getAllOutages(accountRepository.getAccounts(null))
        }
    }

    override fun onResume() {
        super.onResume()
        binding.root.requestLayout()
    }

    private fun setupObservers() {
        // The three lambdas are passed in success, error and loading order, and the observer is
        // tied to viewLifecycleOwner so callbacks stop once the view, and with it the binding, is
        // gone.
        convergedContactUsViewModel.liveAllOutageData.observe(viewLifecycleOwner, LoadableResourceObserver(
            { bindOutages(it) },
            { showErrorLoadingData() },
            { showLoadingView() }
        ))
    }

    private fun bindOutages(powerOutageContainer: OutageContainer?) {
        // A null container is ignored, so nothing is bound and the loading view stays as it was.
        powerOutageContainer?.apply {
            // Recent outages come first: with 2 recent and 3 past, the list holds 5 items, with
            // the recent ones at positions 0 and 1.
            val allOutages = arrayListOf<PowerOutage>().apply {
                addAll(recentOutages)
                addAll(pastOutages)
            }
            trackPowerOutageViewModel.setPastPowerOutages(allOutages)
            bindPastPowerOutage(allOutages)
            removeLoadingView()
        }
    }

    private fun bindPastPowerOutage(pastPowerOutages : ArrayList<PowerOutage>){
        // An empty list clears the adapter so no old rows remain, and shows the empty-state
        // message instead.
        if (pastPowerOutages.isEmpty()) {
            binding.powerOutageList.adapter = null
            binding.empty.visibility = View.VISIBLE
            binding.empty.text = getString(R.string.contact_power_outage_empty)
        } else {
            binding.empty.visibility = View.GONE
            // If the fragment has no context, no adapter is set, while the empty message is still
            // hidden.
            context?.let {
                val pastPowerOutageAdapter = PowerOutageAdapter(pastPowerOutages, it)
                binding.powerOutageList.adapter = pastPowerOutageAdapter
            }
        }
    }

    private fun showErrorLoadingData(){
        // Without an attached activity no dialog is shown.
        activity?.supportFragmentManager?.run {
            MessageDialogFragment.Builder(getString(R.string.generic_dialog_title_error), getString(R.string.contact_dialog_msg_server_error))
                .cancelable(false)
                .finishActivityOnDismiss(true)
                .build()
                .show(this, MessageDialogFragment.TAG)
        }
    }

}
