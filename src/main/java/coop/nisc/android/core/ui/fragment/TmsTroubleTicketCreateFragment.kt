package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.trouble.TmsCommunicationServiceType.CommunicationService
import coop.nisc.android.core.pojo.trouble.TmsSubscriberReportCd
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicketRequest

/**
 * The form of the communications issue report for TMS accounts: the account's communication
 * service, the problem (the reported issues of the service's type) and a description. Continue
 * goes on to the contact preferences with the ticket request. Its arguments carry the account and
 * service location chosen before it.
 */
class TmsTroubleTicketCreateFragment : BaseFragment() {

    private lateinit var serviceSpinner: Spinner
    private lateinit var problemSpinner: Spinner
    private lateinit var problemError: TextView
    private lateinit var description: EditText
    private var services: List<CommunicationService> = emptyList()
    private var issues: Map<String, List<TmsSubscriberReportCd>> = emptyMap()

    @Suppress("DEPRECATION")
    private val account: Account?
        get() = arguments?.getParcelable("coop.nisc.android.core.Account")

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_trouble_ticket_create, container, false)
        serviceSpinner = root.findViewById(R.id.service_spinner)
        problemSpinner = root.findViewById(R.id.problem_spinner)
        problemError = root.findViewById(R.id.problem_error)
        description = root.findViewById(R.id.description)
        root.findViewById<Button>(R.id.cancel_btn).setOnClickListener { activity?.finish() }
        root.findViewById<Button>(R.id.continue_btn).setOnClickListener { continueClicked() }
        serviceSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = bindProblems()
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val account = account ?: return
        showLoadingView()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    services = configurationManager.getTmsCommunicationServiceTypes(arrayListOf(account))
                        .mapNotNull { it.communicationService }
                        .filter { it.accountId == account.summary.id.acctNbr.toString() }
                    issues = configurationManager.tmsSubscriberReportCds
                }
                removeLoadingView()
                serviceSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
                    services.map { it.description ?: it.serviceId.orEmpty() })
                bindProblems()
            } catch (e: Exception) {
                removeLoadingView()
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.contact_dialog_msg_server_error), true)
            }
        }
    }

    private fun selectedService(): CommunicationService? = services.getOrNull(serviceSpinner.selectedItemPosition)

    private fun problems(): List<TmsSubscriberReportCd> = issues[selectedService()?.serviceType].orEmpty()

    private fun bindProblems() {
        val prompt = getString(R.string.trouble_ticket_msg_select_problem)
        problemSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
            listOf(prompt) + problems().map { it.description.orEmpty() })
    }

    private fun continueClicked() {
        val service = selectedService()
        val problem = problems().getOrNull(problemSpinner.selectedItemPosition - 1)
        if (service == null || problem == null) {
            problemError.visibility = View.VISIBLE
            return
        }
        problemError.visibility = View.GONE
        val request = TmsTroubleTicketRequest(
            accountNumber = account?.summary?.id?.acctNbr?.toString(),
            communicationServiceId = service.serviceId,
            reportedIssueCode = problem.code,
            reportedBy = account?.detail?.custName,
            comments = description.text.toString().trim(),
        )
        showContactPreferences(this, bundleOf("tmsTroubleTicket" to request))
    }

    companion object {
        fun newInstance(arguments: Bundle): TmsTroubleTicketCreateFragment = TmsTroubleTicketCreateFragment().apply { this.arguments = arguments }

        /** Goes on from a ticket form to its contact preferences, back returning to the form. */
        internal fun showContactPreferences(form: BaseFragment, ticketInformation: Bundle) {
            val arguments = Bundle(form.arguments ?: Bundle()).apply { putBundle("troubleTicketInformation", ticketInformation) }
            form.parentFragmentManager.beginTransaction()
                .replace(R.id.root_container, TroubleTicketContactPreferencesFragment.newInstance(arguments))
                .addToBackStack(null)
                .commit()
        }
    }
}
