/*
 * Collects a reporter name, a callback phone number and optional callback and disclaimer choices,
 * then submits a trouble ticket through the view model. The arguments carry either a TroubleTicket
 * or a TmsTroubleTicketRequest inside a nested bundle. onCreate reads that bundle and onCreateView
 * binds the views and prefills the name. The send button validates the form, fills whichever
 * object is present and calls the matching viewModel.submit. The view model's task events then
 * drive a progress dialog, an error message, or a success message with a cache clear.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicketRequest
import coop.nisc.android.core.pojo.trouble.TroubleTicket
import coop.nisc.android.core.server.cache.TroubleTicketInMemCache
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.ui.widget.CustomEditText
import coop.nisc.android.core.ui.widget.CustomSwitch
import coop.nisc.android.core.util.InternalLinking.InternalLink
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.util.UtilInputValidation
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent
import coop.nisc.android.core.viewmodel.fragment.TroubleTicketContactPreferencesViewModel

class TroubleTicketContactPreferencesFragment : BaseFragment(), InternalLink.InternalLinkInterface {

    /**
     * Created lazily through the factory and scoped to this fragment, so it outlives configuration
     * changes along with the fragment.
     */
    private val viewModel: TroubleTicketContactPreferencesViewModel by viewModels { TroubleTicketContactPreferencesViewModel.Factory() }

    private var ticket: TroubleTicket? = null
    private var tmsTicketRequest: TmsTroubleTicketRequest? = null
    private lateinit var sendButton: Button
    private lateinit var cancelButton: Button
    private lateinit var reportedBy: CustomEditText
    private lateinit var contactNbr: CustomEditText
    private lateinit var contactNbrErrorMessage: TextView
    private lateinit var requestCallbackText: TextView
    private lateinit var requestCallbackDivider: View
    private lateinit var requestCallbackSwitch: CustomSwitch
    private lateinit var disclaimerCont: ViewGroup
    private lateinit var disclaimerSwitch: CustomSwitch
    private lateinit var disclaimerError: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both objects come from a nested bundle stored under "troubleTicketInformation", and each
        // field stays null if its entry is absent. If both are null, a valid form still submits
        // nothing.
        arguments?.let { bundle ->
            val ticketInformationBundle = bundle.getBundle("troubleTicketInformation")
            ticket = ticketInformationBundle?.getParcelable(TROUBLE_TICKET)
            tmsTicketRequest = ticketInformationBundle?.getParcelable("tmsTroubleTicket")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.trouble_ticket_contact_preferences, container, false)

        with(rootView) {
            reportedBy = findViewById(R.id.reported_by)
            contactNbr = findViewById(R.id.contact_nbr)
            contactNbrErrorMessage = findViewById(R.id.phone_required_error)
            requestCallbackText = findViewById(R.id.call_back_text)
            requestCallbackDivider = findViewById(R.id.call_back_divider)
            requestCallbackSwitch = findViewById(R.id.call_back_switch)
            cancelButton = findViewById(R.id.cancel_btn)
            sendButton = findViewById(R.id.send_btn)
            disclaimerCont = findViewById(R.id.disclaimer_cont)
            disclaimerSwitch = findViewById(R.id.disclaimer_switch)
            disclaimerError = findViewById(R.id.disclaimer_required_error)
        }

        savedInstanceState?.let {
            // Restores the visibility ints written in onSaveInstanceState, so an error label shown
            // before recreation is still shown afterwards.
            contactNbrErrorMessage.visibility = it.getInt(PHONE_ERROR)
            disclaimerError.visibility = it.getInt(DISCLAIMER_ERROR)
        }

        with (coopConfiguration.settings) {
            if (enableReportAProblemDisclaimer) {
                disclaimerCont.visibility = View.VISIBLE
                disclaimerSwitch.text = reportAProblemDisclaimer
            } else {
                disclaimerCont.visibility = View.GONE
            }

            if (callBackEnabled) {
                addCallBack()
            }
        }

        // The name is prefilled from the TroubleTicket when one exists; the TMS request's
        // reportedBy is used only when no ticket was passed.
        ticket?.let {
            reportedBy.setText(it.reportByName)
        } ?: run {
            tmsTicketRequest?.let { ticketRequest ->
                reportedBy.setText(ticketRequest.reportedBy)
            }
        }

        setListeners()
        rootView.setupToHandleBottomPaddingInsets()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing with viewLifecycleOwner ties the subscription to the view, so events stop
        // arriving once the view is destroyed.
        setupObservers()
    }

    private fun setupObservers() {
        viewModel.liveSubmitTicketTask.observe(viewLifecycleOwner) { event: BackgroundTaskEvent<Long>? ->
            event?.also {
                handleSubmissionEvent(it)
            }
        }
    }

    private fun setListeners() {
        sendButton.setOnClickListener {
            if (validateForm()) {
                // Uses the same precedence as the prefill: the TroubleTicket wins, and the TMS
                // request is submitted only when there is no ticket.
                ticket?.let {
                    submit(it)
                } ?: run {
                    tmsTicketRequest?.let {
                        submit(it)
                    }
                }
            }
        }

        cancelButton.setOnClickListener {
            activity?.finish()
        }

        disclaimerSwitch.setListener(object : CustomSwitch.CustomSwitchListener {
            override fun onCheckedChanged() {
                // Checking the switch only hides the disclaimer error. Unchecking it does not show
                // the error again; that happens at the next validation.
                if (disclaimerSwitch.isChecked && disclaimerError.visibility == View.VISIBLE) {
                    disclaimerError.visibility = View.GONE
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The formatting watcher is attached in onResume, after the views exist, and reformats the
        // number as the user types.
        contactNbr.addTextChangedListener(object : PhoneNumberFormattingTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                s?.also { text ->
                    // Drop a lone leading "1" or formatting character and cap the formatted length
                    val value = text.toString()
                    // Clearing a lone first character stops a number from starting with "1" or a
                    // separator; typing "1" into an empty field leaves it empty.
                    if (text.length == 1
                        && (value == "1" || value == "-" || value == ")" || value == " ")) {
                        text.clear()
                    }

                    // Keeps the first 14 characters, the length of a formatted ten-digit number
                    // such as "(555) 123-4567"; anything typed past that is cut off.
                    if (text.length > 14) {
                        text.replace(0, text.length, text.toString(), 0, 14)
                    }
                }
                // Any edit to the number hides the phone error until the next validation shows it
                // again.
                contactNbrErrorMessage.visibility = View.GONE
                super.afterTextChanged(s)
            }

        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The raw visibility constant, such as View.VISIBLE or View.GONE, is stored so
        // onCreateView can apply it back directly.
        outState.putInt(PHONE_ERROR, contactNbrErrorMessage.visibility)
        outState.putInt(DISCLAIMER_ERROR, disclaimerError.visibility)
    }

    private fun addCallBack() {
        requestCallbackText.visibility = View.VISIBLE
        requestCallbackSwitch.visibility = View.VISIBLE
        requestCallbackDivider.visibility = View.VISIBLE
    }


    override fun getPageName() = null

    private fun validateForm(): Boolean {
        val nbr = contactNbr.text.toString()

        var valid = !UtilString.isNullOrEmpty(nbr) && UtilInputValidation.isPhoneNumberValid(nbr)

        // The form passes when the number is valid and either the disclaimer is checked or the
        // disclaimer is turned off in the settings.
        if (valid && (disclaimerSwitch.isChecked || !coopConfiguration.settings.enableReportAProblemDisclaimer)) {
            return true
        }

        // The phone error takes priority. With an invalid number, the disclaimer error is not
        // shown even if the switch is unchecked.
        if (!valid) {
            contactNbr.requestFocus()
            contactNbrErrorMessage.visibility = View.VISIBLE
            return false
        } else {
            disclaimerError.visibility = View.VISIBLE
            return false
        }
    }

    private fun handleSubmissionEvent(event: BackgroundTaskEvent<Long>) {
        // A Done event with a null result becomes 0, which handleSuccess treats as having no
        // ticket number, so no message is shown.
        when (event) {
            BackgroundTaskEvent.Started -> showLoading()
            is BackgroundTaskEvent.Done -> handleSuccess(event.result ?: 0)
            is BackgroundTaskEvent.Error -> handleError(event.e)
        }
    }

    private fun submit(ticket: TroubleTicket) {
        ticket.apply {
            reportByName = this@TroubleTicketContactPreferencesFragment.reportedBy.text.toString()
            // Keep only letters and digits of the formatted number
            reportByContactNumber = this@TroubleTicketContactPreferencesFragment.contactNbr.text.toString().replace("[^A-Za-z0-9]".toRegex(), "")
            // The switch state is read even when the callback views stay hidden because callbacks
            // are disabled.
            requestCallBack = this@TroubleTicketContactPreferencesFragment.requestCallbackSwitch.isChecked
        }
        // The ticket passed in was changed in place above, so the view model receives the same
        // object with the contact fields filled.
        viewModel.submit(ticket)
    }

    private fun submit(tmsTicketRequest: TmsTroubleTicketRequest) {
        tmsTicketRequest.apply {
            reportedBy = this@TroubleTicketContactPreferencesFragment.reportedBy.text.toString()
            // Uses the same stripping as the TroubleTicket path; for example, "(555) 123-4567" is
            // sent as "5551234567".
            alternateCallbackNumber = this@TroubleTicketContactPreferencesFragment.contactNbr.text.toString().replace("[^A-Za-z0-9]".toRegex(), "")
            callbackRequested = this@TroubleTicketContactPreferencesFragment.requestCallbackSwitch.isChecked
        }
        viewModel.submit(tmsTicketRequest)
    }

    private fun showLoading() {
        // The LOADING_DIALOG tag is how handleError and handleSuccess find this dialog and remove
        // it.
        showProgressView(null, getString(R.string.contact_dialog_reporting_problem), false, false, LOADING_DIALOG)
    }

    private fun handleError(e: DisplayableException) {
        removeProgressView(LOADING_DIALOG)
        // The message comes from the exception's string resource, so only errors that carry a
        // resource can be shown here.
        showMessageView(getString(R.string.generic_dialog_title_error), getString(e.errorRes), false)
    }

    private fun handleSuccess(newTicketNbr: Long) {
        removeProgressView(LOADING_DIALOG)
        // Track Issue Status reads the tickets again, with the new one.
        injector.getInstance(TroubleTicketInMemCache::class.java).clear()
        // The success message appears only for a positive ticket number and is tagged
        // REPORT_SUCCESS, a public constant other code can match.
        if (newTicketNbr > 0) {
            showMessageView(getString(R.string.generic_dialog_title_info), getString(R.string.trouble_ticket_dialog_msg_problem_reported, newTicketNbr), false, false, REPORT_SUCCESS)
        }
    }

    override fun navigateTo(internalLink: InternalLink) {
        // Opens the link's next destination as a new activity on top of the current one.
        startActivity(Intent(requireActivity(), internalLink.getNextDestination()))
    }

    companion object {
        /**
         * The bundle is stored as-is, so it must already hold the nested
         * "troubleTicketInformation" bundle that onCreate reads.
         */
        fun newInstance(bundle: Bundle): TroubleTicketContactPreferencesFragment {
            val fragment = TroubleTicketContactPreferencesFragment()
            fragment.arguments = bundle
            return fragment
        }

        private const val DISCLAIMER_ERROR = "disclaimerError"
        private const val LOADING_DIALOG = "loadingDialog"
        private const val PHONE_ERROR = "phoneError"
        const val REPORT_SUCCESS = "reportSuccess"
        /**
         * This key names the TroubleTicket entry inside the nested bundle, not a top-level
         * argument.
         */
        const val TROUBLE_TICKET = "troubleTicket"
    }
}
