/*
 * Fills the shared form for a TMS account. It loads the account's communication services and the
 * issue codes grouped by service type off the main thread, then lists the services by description.
 * On Continue it builds a TmsTroubleTicketRequest and passes it on under the key
 * "tmsTroubleTicket".
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import coop.nisc.android.core.pojo.trouble.TmsCommunicationServiceType.CommunicationService
import coop.nisc.android.core.pojo.trouble.TmsSubscriberReportCd
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicketRequest

/**
 * The form of the communications issue report for TMS accounts: the account's communication
 * service, the problem (the reported issues of the service's type) and a description. Continue
 * goes on to the contact preferences with the ticket request. Its arguments carry the account and
 * service location chosen before it.
 */
class TmsTroubleTicketCreateFragment : TroubleTicketFormFragment() {

    /**
     * Kept in the same order as the service spinner's items, so a spinner position indexes this
     * list directly.
     */
    private var services: List<CommunicationService> = emptyList()
    /**
     * Keyed by service type; the selected service's type picks which problem list is offered.
     */
    private var issues: Map<String, List<TmsSubscriberReportCd>> = emptyMap()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an account argument nothing loads and no loading view is shown.
        val account = account ?: return
        loadServices {
            withContext(Dispatchers.IO) {
                services = configurationManager.getTmsCommunicationServiceTypes(arrayListOf(account))
                    .mapNotNull { it.communicationService }
                    .filter { it.accountId == account.summary.id.acctNbr.toString() }
                issues = configurationManager.tmsSubscriberReportCds
            }
            // A service without a description shows its id, and shows an empty row when both are
            // null.
            services.map { it.description ?: it.serviceId.orEmpty() }
        }
    }

    private fun selectedService(): CommunicationService? = services.getOrNull(serviceSpinner.selectedItemPosition)

    private fun problems(): List<TmsSubscriberReportCd> = issues[selectedService()?.serviceType].orEmpty()

    override fun problemDescriptions() = problems().map { it.description.orEmpty() }

    override fun continueClicked() {
        val service = selectedService()
        // Position 0 of the problem spinner is the prompt, so position 1 maps to problems()[0].
        // The prompt itself gives index -1, for which getOrNull returns null.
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
        showContactPreferences(bundleOf("tmsTroubleTicket" to request))
    }

    companion object {
        fun newInstance(arguments: Bundle): TmsTroubleTicketCreateFragment = TmsTroubleTicketCreateFragment().apply { this.arguments = arguments }
    }
}
