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
import coop.nisc.android.core.pojo.trouble.SubscriberReportCd
import coop.nisc.android.core.pojo.trouble.TroubleTicket

/**
 * The form of the communications issue report: the service type, the problem (the utility's
 * report codes of that type) and a description. Continue goes on to the contact preferences with
 * the ticket. Its arguments carry the account and service location chosen before it.
 */
class TroubleTicketCreateFragment : BaseFragment() {

    private lateinit var serviceSpinner: Spinner
    private lateinit var problemSpinner: Spinner
    private lateinit var problemError: TextView
    private lateinit var description: EditText
    private var reportCodes: Map<String, List<SubscriberReportCd>> = emptyMap()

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
        showLoadingView()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                reportCodes = withContext(Dispatchers.IO) { configurationManager.subscriberReportCds }
                removeLoadingView()
                serviceSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, reportCodes.keys.toList())
                bindProblems()
            } catch (e: Exception) {
                removeLoadingView()
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.contact_dialog_msg_server_error), true)
            }
        }
    }

    private fun problems(): List<SubscriberReportCd> = reportCodes[serviceSpinner.selectedItem as? String].orEmpty()

    private fun bindProblems() {
        val prompt = getString(R.string.trouble_ticket_msg_select_problem)
        problemSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
            listOf(prompt) + problems().map { it.description.orEmpty() })
    }

    private fun continueClicked() {
        val problem = problems().getOrNull(problemSpinner.selectedItemPosition - 1)
        if (problem == null) {
            problemError.visibility = View.VISIBLE
            return
        }
        problemError.visibility = View.GONE
        val ticket = TroubleTicket(
            accountNbr = account?.summary?.id?.acctNbr ?: 0,
            serviceType = serviceSpinner.selectedItem as? String,
            subReportCd = problem.subRptCd,
            reportByName = account?.detail?.custName,
            customerComments = description.text.toString().trim(),
        )
        TmsTroubleTicketCreateFragment.showContactPreferences(this, bundleOf(TroubleTicketContactPreferencesFragment.TROUBLE_TICKET to ticket))
    }

    companion object {
        fun newInstance(arguments: Bundle): TroubleTicketCreateFragment = TroubleTicketCreateFragment().apply { this.arguments = arguments }
    }
}
