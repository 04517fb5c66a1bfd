/*
 * Fills the shared form from the utility's subscriber report codes, which are loaded off the main
 * thread and grouped by service type. The map's keys become the services, and the codes under the
 * selected key become the problems. On Continue it builds a TroubleTicket and passes it on under
 * TroubleTicketContactPreferencesFragment.TROUBLE_TICKET.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import coop.nisc.android.core.pojo.trouble.SubscriberReportCd
import coop.nisc.android.core.pojo.trouble.TroubleTicket

/**
 * The form of the communications issue report: the service type, the problem (the utility's
 * report codes of that type) and a description. Continue goes on to the contact preferences with
 * the ticket. Its arguments carry the account and service location chosen before it.
 */
class TroubleTicketCreateFragment : TroubleTicketFormFragment() {

    private var reportCodes: Map<String, List<SubscriberReportCd>> = emptyMap()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadServices {
            reportCodes = withContext(Dispatchers.IO) { configurationManager.subscriberReportCds }
            // The services follow the map's key order.
            reportCodes.keys.toList()
        }
    }

    /**
     * The service spinner holds the keys themselves, so its selected item looks up the codes
     * directly. With no selection the list is empty.
     */
    private fun problems(): List<SubscriberReportCd> = reportCodes[serviceSpinner.selectedItem as? String].orEmpty()

    override fun problemDescriptions() = problems().map { it.description.orEmpty() }

    override fun continueClicked() {
        // Position 0 is the prompt, which gives index -1 and a null problem, so the user must pick
        // a problem to continue.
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
        showContactPreferences(bundleOf(TroubleTicketContactPreferencesFragment.TROUBLE_TICKET to ticket))
    }

    companion object {
        fun newInstance(arguments: Bundle): TroubleTicketCreateFragment = TroubleTicketCreateFragment().apply { this.arguments = arguments }
    }
}
