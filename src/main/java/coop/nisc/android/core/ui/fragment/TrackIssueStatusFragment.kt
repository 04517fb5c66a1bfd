/*
 * Shows three status sections, and hides each header and its container together when the
 * activity's contact-us options turn that section off. Outages and service requests are child
 * fragments, added only on first creation. The current outages list is a view inflated here above
 * them and filled from the shared view model's outage data. Service requests and trouble tickets
 * are requested for every stored account from the activity-scoped TrackServiceRequestViewModel.
 * Tickets are drawn with the service request adapter.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels

import coop.nisc.android.core.R
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.databinding.FragmentPowerOutageListBinding
import coop.nisc.android.core.databinding.FragmentTrackIssueStatusBinding
import coop.nisc.android.core.databinding.ServiceRequestsListLayoutBinding
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.pojo.outage.OutageContainer
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.adapter.PowerOutageAdapter
import coop.nisc.android.core.ui.adapter.ServiceRequestsAdapter
import coop.nisc.android.core.viewmodel.ConvergedContactUsViewModel
import coop.nisc.android.core.viewmodel.LoadableResource
import coop.nisc.android.core.viewmodel.TrackServiceRequestViewModel

/**
 * The status of what the member reported: their communications-issue tickets, the outages at their
 * locations (the current ones over [PastPowerOutageListFragment]) and their service requests
 * ([PastServiceRequestFragment]). Each section shows when the utility tracks it (the activity's
 * `coopContactUsOptions`; all of them without it).
 */
class TrackIssueStatusFragment : BaseFragment() {

    private lateinit var binding: FragmentTrackIssueStatusBinding
    /**
     * Added to the outage container at index 0, so it sits before the child fragment's view that
     * is added to the same container later.
     */
    private lateinit var currentOutages: FragmentPowerOutageListBinding
    /**
     * Both view models are activity-scoped: any fragment of the same activity that asks for these
     * types gets the same instances.
     */
    private val convergedContactUsViewModel: ConvergedContactUsViewModel by activityViewModels()
    private val trackServiceRequestViewModel: TrackServiceRequestViewModel by activityViewModels()

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTrackIssueStatusBinding.inflate(inflater, container, false)
        currentOutages = FragmentPowerOutageListBinding.inflate(inflater, binding.powerOutageContainer, false)
        binding.powerOutageContainer.addView(currentOutages.root, 0)
        binding.powerOutage.setText(R.string.contact_power_outage_title)
        binding.serviceRequest.setText(R.string.contact_service_request_title)
        binding.communications.setText(R.string.contact_communications_title)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("DEPRECATION")
        val options = activity?.intent?.getParcelableExtra<CoopContactUsOptions>("coop.nisc.android.core.coopContactUsOptions")
        val showOutages = options?.showTrackOutage ?: true
        val showCommunications = options?.showTrackCommunicationsIssue ?: true
        val showServiceRequests = options?.showServiceRequests ?: true
        binding.communications.visibility = if (showCommunications) View.VISIBLE else View.GONE
        binding.communicationsContainer.visibility = if (showCommunications) View.VISIBLE else View.GONE
        binding.powerOutage.visibility = if (showOutages) View.VISIBLE else View.GONE
        binding.powerOutageContainer.visibility = if (showOutages) View.VISIBLE else View.GONE
        binding.serviceRequest.visibility = if (showServiceRequests) View.VISIBLE else View.GONE
        binding.serviceRequestContainer.visibility = if (showServiceRequests) View.VISIBLE else View.GONE

        // This runs only on first creation, because after a configuration change the fragment
        // manager restores the children itself and adding them again would duplicate them.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().apply {
                // R.id.power_outage_container and R.id.service_request_container are the
                // containers the binding calls powerOutageContainer and serviceRequestContainer,
                // whose visibility is set above.
                if (showOutages) add(R.id.power_outage_container, PastPowerOutageListFragment())
                if (showServiceRequests) add(R.id.service_request_container, PastServiceRequestFragment())
            }.commit()
        }

        // Only a Success resource with data redraws the current outages, so loading and error
        // states leave the last list in place.
        convergedContactUsViewModel.liveAllOutageData.observe(viewLifecycleOwner) { resource ->
            (resource as? LoadableResource.Success<OutageContainer>)?.data?.let { bindCurrentOutages(it) }
        }
        // Any non-null error shows the same generic server error, whatever the error holds.
        trackServiceRequestViewModel.liveError.observe(viewLifecycleOwner) { error ->
            error?.let { showGenericErrorDialog(getString(R.string.contact_dialog_msg_server_error)) }
        }
        // One account list serves both the service request call and the trouble ticket call.
        val accounts = injector.getInstance(AccountRepository::class.java).getAccounts(null)
        if (showServiceRequests) {
            // A missing registered email is sent as an empty username.
            val username = injector.getInstance(PreferenceManager::class.java).providerPreferences.registeredEmail.orEmpty()
            trackServiceRequestViewModel.getServiceRequests(username, accounts)
        }
        if (showCommunications) {
            // Attached straight into the communications container, with its own header hidden
            // because the section's communications title already heads it.
            val tickets = ServiceRequestsListLayoutBinding.inflate(layoutInflater, binding.communicationsContainer, true)
            tickets.serviceRequestHeader.visibility = View.GONE
            // Every emission replaces the adapter with a new one built from the whole ticket list.
            trackServiceRequestViewModel.troubleTickets.observe(viewLifecycleOwner) { list ->
                // A ticket's row is laid out as a service request's: its problem, number, status, date and comments.
                tickets.recyclerView.adapter = ServiceRequestsAdapter(list.map { ServiceRequest(id = it.troubleTicketNbr,
                    acctNbr = it.accountNbr, typeDescription = it.subReportDesc ?: it.subReportCd, status = it.status,
                    createdDate = it.createdDate, description = it.customerComments) }, false, requireContext())
            }
            // The utility's tmsAvailable setting is passed along with the accounts.
            trackServiceRequestViewModel.getTroubleTickets(accounts, coopConfiguration.settings.tmsAvailable)
        }
    }

    private fun bindCurrentOutages(outages: OutageContainer) {
        // The adapter receives a new ArrayList copy, not the container's own list.
        val current = ArrayList(outages.currentOutages)
        // The view named empty holds the current-outages heading and shows only when there are
        // current outages, so with none that heading disappears.
        currentOutages.empty.visibility = if (current.isEmpty()) View.GONE else View.VISIBLE
        currentOutages.empty.setText(R.string.contact_power_outage_current)
        currentOutages.powerOutageList.adapter = PowerOutageAdapter(current, requireContext())
    }
}
