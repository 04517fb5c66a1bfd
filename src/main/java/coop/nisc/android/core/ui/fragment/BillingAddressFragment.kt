/*
 * Loads a customer's contact information into an address form and saves the edits. onViewCreated
 * observes three streams of the fragment-scoped AccountSettingsViewModel and then asks for the
 * customers. That result selects a customer, directly when there is one and through a spinner
 * otherwise, and the customer's contact information is loaded into the fields. save validates the
 * form, then sends the trimmed field values with the loaded customer number and address type. A
 * loading failure shows an error that finishes the host activity when dismissed.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.UpdateContactInfo
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.billingaddress.ContactInfo
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.ui.widget.FloatingSpinner
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilForm
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.AccountSettingsViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/**
 * A customer's billing address and phone numbers (its contact information), checked with
 * [UtilForm] and saved. A member with several customers picks the customer first.
 */
class BillingAddressFragment : BaseFragment() {

    private val accountSettingsViewModel: AccountSettingsViewModel by viewModels()
    private lateinit var root: View
    /**
     * Set by the contact-info result. save needs its customer number and address type, so nothing
     * is saved before it loads.
     */
    private var contactInfo: ContactInfo? = null

    override fun getPageName() = UtilAnalytics.buildPageView("settings", "billingAddress")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_billing_address, container, false)
        root.setupToHandleBottomPaddingInsets()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accountSettingsViewModel.liveCustomers.observe(viewLifecycleOwner, LoadableResourceObserver(
            { customers -> removeLoadingView(); showCustomers(customers.orEmpty()) }, { showError() }, { showLoadingView() }))
        accountSettingsViewModel.liveContactInfo.observe(viewLifecycleOwner, LoadableResourceObserver(
            { info ->
                removeLoadingView()
                // A successful but null result is handled as a load failure.
                contactInfo = info ?: return@LoadableResourceObserver showError()
                root.findViewById<View>(R.id.address_form).visibility = View.VISIBLE
                // fields() and this list must keep the same order, because zip pairs them by
                // position.
                for ((id, value) in fields().zip(listOf(info.addr1, info.addr2, info.city, info.state, info.zip,
                        info.homePhone, info.mobilePhone, info.businessPhone))) {
                    field(id).setText(value)
                }
            }, { showError() }, { showLoadingView() }))
        accountSettingsViewModel.liveSaveStatus.observe(viewLifecycleOwner, LoadableResourceObserver(
            { status ->
                removeLoadingView()
                // Only SUCCESS closes the screen on dismiss. Any other status shows the server's
                // message and keeps the form open for another try.
                if (status?.status == GenericStatus.Status.SUCCESS) {
                    showMessageView(getString(R.string.generic_dialog_title_success), getString(R.string.update_billing_save_success), true)
                } else {
                    showMessageView(getString(R.string.generic_dialog_title_error), status?.message, false)
                }
            }, { showError() }, { showLoadingView() }))
        root.findViewById<View>(R.id.save_button).setOnClickListener { save() }
        accountSettingsViewModel.getCustomers()
    }

    /** With one customer its form opens; with several, the customer is picked first. */
    private fun showCustomers(customers: List<Account>) {
        // An empty list is not size 1, so it shows the spinner with only the prompt.
        if (customers.size == 1) {
            accountSettingsViewModel.getContactInfo(customers.single().summary.id.custNbr.toString())
            return
        }
        val spinner = root.findViewById<FloatingSpinner>(R.id.customer_spinner)
        spinner.visibility = View.VISIBLE
        spinner.setFloatingText(getString(R.string.billing_address_customer))
        spinner.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
            listOf(getString(R.string.billing_address_select_customer)) + customers.map { "${it.detail.custName} (${it.summary.id.custNbr})" }))
        // The prompt holds position 0, so position n maps to customers[n - 1]; with two customers,
        // picking position 2 loads the second.
        spinner.setListener { position -> accountSettingsViewModel.getContactInfo(customers[position - 1].summary.id.custNbr.toString()) }
    }

    /** Checks every field (each one in error shows why), then saves the changed contact information. */
    private fun save() {
        val context = requireContext()
        val phones = listOf(R.id.home_phone_input, R.id.mobile_phone_input, R.id.business_phone_input).map { field(it) }
        // Infix and does not short-circuit, so every validator runs and marks its own field; a bad
        // city and a bad zip both show errors.
        val valid = UtilForm.validateAddress(context, field(R.id.address_1_input)) and
                UtilForm.validateCity(context, field(R.id.city_input)) and
                // The zip is checked against the text of the state field.
                UtilForm.validateZip(context, field(R.id.zip_input), field(R.id.state_input).text) and
                // Blank phones are left out, so empty numbers pass. map runs every check before
                // all reads the results.
                phones.filter { it.text.isNotBlank() }.map { UtilForm.validatePhone(context, it) }.all { it }
        // While the contact information has not loaded, validation still runs and shows its
        // errors, but nothing is sent.
        val info = contactInfo ?: return
        if (!valid) {
            return
        }
        // Indices 0 to 7 follow fields(): address 1, address 2, city, state, zip, then home,
        // mobile and business phone.
        val text = fields().map { field(it).text.trim() }
        // A null customer number is sent as an empty string.
        accountSettingsViewModel.saveContactInfo(UpdateContactInfo(info.custNbr.orEmpty(), info.addressType,
            text[0], text[1], text[2], text[3], text[4], text[5], text[6], text[7]))
    }

    /** The form's fields in the order of [UpdateContactInfo]'s address and phones. */
    private fun fields() = listOf(R.id.address_1_input, R.id.address_2_input, R.id.city_input, R.id.state_input,
        R.id.zip_input, R.id.home_phone_input, R.id.mobile_phone_input, R.id.business_phone_input)

    private fun field(id: Int): FloatingEditText = root.findViewById(id)

    private fun showError() {
        removeLoadingView()
        showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.billing_address_error_loading), true)
    }
}
