/*
 * Shows a user's registered outage contacts, with an optional one-time callback number, and posts
 * a completed or cancelled event on the bus when the user continues or cancels.
 * onCreateDisposables asks termsModelController for the voice-notification and outage terms. The
 * Subscriber then stores each type, sorts and binds the contacts, and may open the outage terms
 * dialog. Dialog buttons call back through the listener interface: accepting outage terms sets a
 * flag that survives recreation, and declining them finishes the activity. Contacts come from the
 * fragment arguments, or from the activity intent when the arguments hold none.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.comparator.RegisteredContactComparator
import coop.nisc.android.core.concurrent.NoOpSubscriber
import coop.nisc.android.core.event.servicestatus.OutageContactSettingsCancelledEvent
import coop.nisc.android.core.event.servicestatus.OutageContactSettingsCompletedEvent
import coop.nisc.android.core.model.modelcontroller.MultiTermsAndConditionsModelController
import coop.nisc.android.core.model.modelcontroller.SubscribedContactsModelController
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.dialog.TermsAndConditionsDialogFragment
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView
import coop.nisc.android.core.ui.widget.CustomSwitch
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.ui.widget.MessengerContactView
import coop.nisc.android.core.util.PhoneNumbers
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.util.UtilInputValidation
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.util.UtilTermsAndConditions
import java.util.Collections
import javax.inject.Inject

/**
 * The terms dialog is always added under the tag "TermsAndConditionsDialogFragment".
 * onActivityCreated, dismissTermsDialog and showOutageTermsIfNeeded look it up by that same
 * string, so the tag must stay identical in every place.
 */
class OutageContactSettingsFragment : BaseDisposableAwareFragment(), TermsAndConditionsDialogFragment.OnTermsAndConditionsButtonClickedListener {

    @Inject
    lateinit
    var userProfileManager: UserProfileManager

    @Inject
    lateinit
    var preferenceManager: PreferenceManager

    @Inject
    lateinit
    var contactsModelController: SubscribedContactsModelController

    @Inject
    lateinit
    var termsModelController: MultiTermsAndConditionsModelController

    lateinit var contactsContainer: LinearLayout
    lateinit var disclaimer: TextView
    lateinit var reviewHeader: TextView
    lateinit var loadingIndicator: ContentEmptyProgressView
    lateinit var noContactsTextView: TextView
    lateinit var callbackSectionView: LinearLayout
    lateinit var oneTimeCallbackEditText: FloatingEditText
    lateinit var storeOneTimeCallbackSwitch: CustomSwitch
    lateinit var cancelButton: Button
    lateinit var continueButton: Button
    /**
     * Both terms fields are set by Subscriber.onNext from the loaded list. Each stays null until
     * then, or when the list has no entry of that type.
     */
    var voiceTerms: TermsAndConditionsSettings? = null
    var outageTerms: TermsAndConditionsSettings? = null
    /**
     * Subscriber.onNext sorts this list in place before binding. It holds the ArrayList read from
     * the arguments or the intent.
     */
    var contacts: List<RegisteredContact> = emptyList()
    /**
     * Holds the phone error text restored from saved state. onResume puts it back on the field,
     * and a successful validatePhoneNumber clears it.
     */
    var errorMessage: String? = null
    private var termsLoaded = false
    /**
     * Set once accepted terms include the OUTAGE type. It is saved and restored, so a recreated
     * screen does not ask for outage terms again.
     */
    private var outageTermsAccepted = false

    override fun getPageName(): String {
        return UtilAnalytics.buildPageView("contactUs",
                "contactPreferences")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The error text is saved only while the field shows an error. Otherwise ERROR_MESSAGE is
        // absent and errorMessage restores to null.
        if (oneTimeCallbackEditText.isErrorEnabled) {
            outState.putString(ERROR_MESSAGE, oneTimeCallbackEditText.error.toString())
        }

        outState.putBoolean(TERMS_LOADED, termsLoaded)
        outState.putBoolean(OUTAGE_TERMS_ACCEPTED, outageTermsAccepted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // When a key is missing, each field keeps its current value as the default.
            termsLoaded = savedInstanceState.getBoolean(TERMS_LOADED, termsLoaded)
            outageTermsAccepted = savedInstanceState.getBoolean(OUTAGE_TERMS_ACCEPTED, outageTermsAccepted)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // After recreation, a dialog still held by the fragment manager has no listener. Setting
        // this fragment again lets accept and decline reach onAcceptBtnClicked and
        // onDeclineBtnClicked.
        val termsAndConditionsDialogFragment = fragmentManager!!.findFragmentByTag("TermsAndConditionsDialogFragment") as TermsAndConditionsDialogFragment?
        termsAndConditionsDialogFragment?.setOnTermsAndConditionsButtonClickedListener(this)

        if (savedInstanceState != null) {
            // The error text is only stored here. onResume applies it once the views exist.
            errorMessage = savedInstanceState.getString(ERROR_MESSAGE)
        }

        // A missing or empty argument list falls back to the intent extra under the same key. When
        // both are absent, the list stays empty and bindContacts shows the no-contacts text.
        contacts = arguments?.getParcelableArrayList("coop.nisc.android.core.registeredContacts")
                ?: arrayListOf()

        if (contacts.isEmpty()) {
            contacts = activity?.intent?.getParcelableArrayListExtra("coop.nisc.android.core.registeredContacts")
                    ?: arrayListOf()
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.fragment_outage_contact_settings,
                container,
                false)

        contactsContainer = root.findViewById(R.id.contacts_container)
        disclaimer = root.findViewById(R.id.disclaimer)
        reviewHeader = root.findViewById(R.id.contact_settings_review_header)
        loadingIndicator = root.findViewById(R.id.progress_switcher)
        noContactsTextView = root.findViewById(R.id.no_contacts_text_view)
        callbackSectionView = root.findViewById(R.id.callback_section)
        oneTimeCallbackEditText = root.findViewById(R.id.onetime_callback_number)
        storeOneTimeCallbackSwitch = root.findViewById(R.id.store_onetime_number)
        cancelButton = root.findViewById(R.id.outage_contact_settings_cancel)
        continueButton = root.findViewById(R.id.outage_contact_settings_continue)

        val scrollView = root.findViewById<View>(R.id.scroll_view)
        scrollView.setupToHandleBottomPaddingInsets()

        cancelButton.setOnClickListener { bus.post(OutageContactSettingsCancelledEvent()) }

        // The completed event is posted only when validatePhoneNumber passes. Otherwise the field
        // is focused and shows an error, and nothing is posted.
        continueButton.setOnClickListener {
            if (validatePhoneNumber()) {
                bus.post(continueEvent)
            }
        }

        oneTimeCallbackEditText.editText.addTextChangedListener(object: PhoneNumberFormattingTextWatcher() {
            override fun afterTextChanged(phoneNumber: Editable) {
                // The store switch can be used only while a number is typed. Clearing the text
                // also unchecks it, so an empty number is never marked to be stored.
                val newtextEntered = phoneNumber.isNotEmpty()
                storeOneTimeCallbackSwitch.isEnabled = newtextEntered
                if (!newtextEntered) {
                    storeOneTimeCallbackSwitch.isChecked = false
                }

                // reformat with PhoneNumbers while detached so the replacement doesn't retrigger this watcher
                val currentText = oneTimeCallbackEditText.editText
                val listener = this
                currentText.removeTextChangedListener(listener)
                phoneNumber.replace(0, phoneNumber.length, PhoneNumbers.format(phoneNumber.toString()))
                oneTimeCallbackEditText.editText.addTextChangedListener(listener)
            }
        })

        storeOneTimeCallbackSwitch.setListener(object: CustomSwitch.CustomSwitchListener {
            // Only turning the switch on matters here. It opens the voice terms when they require
            // display, and declining them unchecks the switch again through onDeclineBtnClicked.
            override fun onCheckedChanged() {

                if (!storeOneTimeCallbackSwitch.isChecked) {
                    return
                }

                val voiceTerms = voiceTerms
                if (voiceTerms != null && voiceTerms.shouldDisplayTerms()) {
                    showTermsAndConditions(voiceTerms)
                }
            }

        })

        val disclaimerMessage = getDisclaimerMessage()
        // A null or empty configured message hides the disclaimer entirely.
        if (disclaimerMessage == null) {
            disclaimer.visibility = View.GONE
        } else {
            disclaimer.text = disclaimerMessage
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On first creation outageTerms is still null, so the dialog waits for Subscriber.onNext.
        // After that, this call only acts if the terms are already held.
        showOutageTermsIfNeeded()
    }

    override fun onResume() {
        super.onResume()

        if (errorMessage != null) {
            oneTimeCallbackEditText.error = errorMessage
        }
    }

    fun showTermsAndConditions(termsAndConditions: TermsAndConditionsSettings?) {
        val dialog = TermsAndConditionsDialogFragment.newInstance(termsAndConditions)
        dialog.setOnTermsAndConditionsButtonClickedListener(this)

        // The dialog is shown only while the fragment has an activity. Without one, the call does
        // nothing.
        activity?.supportFragmentManager?.let { dialog.show(it, "TermsAndConditionsDialogFragment") }
    }

    fun getDisclaimerMessage(): String? {
        val message = coopConfiguration?.settings?.outageContactSettingsMessage
        // An empty string is treated the same as a missing message.
        return if (message == null || message.isEmpty()) null else message
    }

    override fun onCreateDisposables() {
        // The progress view stays up until Subscriber.onNext switches to content. Both terms types
        // are requested in one call while termsLoaded is false.
        loadingIndicator.showProgressView()

        if (!termsLoaded) {
            val parameters = MultiTermsAndConditionsModelController.Parameters(
                    listOf(TermsAndConditionsTypes.VOICE_NOTIFICATIONS, TermsAndConditionsTypes.OUTAGE))

            addDisposable(termsModelController.getFlowable(parameters).subscribeWith(Subscriber()))
        }
    }

    override fun onAcceptBtnClicked(termsAndConditions: List<TermsAndConditionsSettings>) {
        dismissTermsDialog()

        // Only the OUTAGE type sets the accepted flag. Accepting voice terms alone leaves it
        // unchanged. All accepted terms are then persisted through UtilTermsAndConditions with the
        // two injected managers.
        if (termsAndConditions.any { it.termsType == TermsAndConditionsTypes.OUTAGE }) {
            outageTermsAccepted = true
        }

        UtilTermsAndConditions.acceptTerms(termsAndConditions, preferenceManager, userProfileManager)
    }

    override fun onDeclineBtnClicked(termsAndConditions: List<TermsAndConditionsSettings>) {
        // declining the outage terms leaves the screen
        if (termsAndConditions.any { it.termsType == TermsAndConditionsTypes.OUTAGE }) {
            activity?.finish()
        } else {
            // Declining only the voice terms keeps the user on the screen. The store switch is
            // turned back off, so the number is not marked to be stored.
            dismissTermsDialog()
            storeOneTimeCallbackSwitch.isChecked = false
        }
    }

    fun dismissTermsDialog() {
        // The non-null cast throws if no fragment is registered under the dialog tag.
        val dialog = parentFragmentManager.findFragmentByTag("TermsAndConditionsDialogFragment") as TermsAndConditionsDialogFragment

        dialog.dismiss()
    }

    /**
     * Built fresh on each read from the current field text, the switch state and the arguments.
     * The casts throw if ACCOUNT or SERVICE_LOCATION is missing from the arguments, so the
     * fragment should be created through newInstance.
     */
    val continueEvent: OutageContactSettingsCompletedEvent
        get() {
            val onetimeNumber = oneTimeCallbackEditText.text.toString()
            val storeOnetimeNumber = storeOneTimeCallbackSwitch.isChecked
            val account = arguments?.get(ACCOUNT) as Account
            val serviceLocation = arguments?.get(SERVICE_LOCATION) as ServiceLocation
            return OutageContactSettingsCompletedEvent(onetimeNumber, storeOnetimeNumber, account, serviceLocation)
        }

    fun bindContacts() {
        // The container is emptied first, so repeated calls do not duplicate views. Each contact
        // then gets one MessengerContactView, in the order sorted by onNext.
        contactsContainer.removeAllViews()

        if (!contacts.isEmpty()) {
            noContactsTextView.visibility = View.GONE

            for (contact in contacts) {
                val contactView = MessengerContactView(contact, context!!)
                contactsContainer.addView(contactView)
            }
        } else {
            noContactsTextView.visibility = View.VISIBLE
        }

        // The callback section depends only on configuration. The store switch inside it also
        // depends on the account's class code.
        callbackSectionView.visibility = if (coopConfiguration.settings.enterOutageCallbackNumber) View.VISIBLE else View.GONE
        storeOneTimeCallbackSwitch.visibility = if (shouldShowStoreCallbackCheckbox()) View.VISIBLE else View.GONE
    }

    /**
     * Picks the configuration flag that matches the account's consClassCd. For example, a code
     * equal to ClassCode.PREPAID.classCode returns ivrEnabledForPrepaidAccounts. A missing account
     * or an unmatched code falls through to ivrEnabledForNormalAccounts.
     */
    fun shouldShowStoreCallbackCheckbox(): Boolean {
        val account = arguments?.get(ACCOUNT) as? Account
        val config = coopConfiguration.settings
        val classCode = account?.summary?.consClassCd

        if (classCode == ClassCode.BUDGET.classCode) {
            return config.ivrEnabledForBudgetAccounts
        }
        else if (classCode == ClassCode.PREPAID.classCode) {
            return config.ivrEnabledForPrepaidAccounts
        }
        else if (classCode == ClassCode.ANNUAL_SEASONAL.classCode) {
            return config.ivrEnabledForAnnualAccounts
        }
        else {
            return config.ivrEnabledForNormalAccounts
        }
    }

    fun validatePhoneNumber(): Boolean {
        val phoneNumber = oneTimeCallbackEditText.text.toString()
        // The callback number is optional, so empty text is valid. Non-empty text must pass
        // UtilInputValidation.
        val isValid = UtilString.isNullOrEmpty(phoneNumber) || UtilInputValidation.isPhoneNumberValid(phoneNumber)

        if (isValid) {
            oneTimeCallbackEditText.error = null
            oneTimeCallbackEditText.isErrorEnabled = false
            // Clearing errorMessage stops onResume from restoring a stale error.
            errorMessage = null
        } else {
            oneTimeCallbackEditText.requestFocus()
            oneTimeCallbackEditText.error = getString(R.string.service_status_contact_invalid_phone_number)
        }

        return isValid
    }

    private fun showOutageTermsIfNeeded() {
        val termsAndConditionsDialogFragment = parentFragmentManager.findFragmentByTag("TermsAndConditionsDialogFragment")
        // If a terms dialog is already present under the tag, a second one is not added. This
        // matters because both onViewCreated and onNext call this method.
        val termsVisible = termsAndConditionsDialogFragment is TermsAndConditionsDialogFragment

        if (outageTerms != null && outageTerms!!.shouldDisplayTerms() && !outageTermsAccepted && !termsVisible) {
            showTermsAndConditions(outageTerms)
        }
    }

    /**
     * Receives the loaded terms list. On success it fills the terms fields, binds the contacts and
     * checks the outage terms. On failure it shows an error dialog instead.
     */
    inner class Subscriber : NoOpSubscriber<List<TermsAndConditionsSettings>>() {

        override fun onNext(termsAndConditions: List<TermsAndConditionsSettings>) {
            loadingIndicator.showContentView()

            // Sorting in place needs a mutable list. Here that is the ArrayList taken from the
            // arguments or the intent.
            Collections.sort(contacts, RegisteredContactComparator())

            voiceTerms = termsAndConditions.find { it.termsType == TermsAndConditionsTypes.VOICE_NOTIFICATIONS }
            outageTerms = termsAndConditions.find { it.termsType == TermsAndConditionsTypes.OUTAGE }

            bindContacts()
            showOutageTermsIfNeeded()
        }

        override fun onError(throwable: Throwable) {
            // The generic outage message is the default. A DataProviderException with result code
            // 404 shows the invalid-auth dialog instead and returns. Any other
            // DataProviderException may supply its own string resource, using this default as the
            // fallback.
            var errorMessage = R.string.terms_error_outage_report

            if (throwable is DataProviderException) {
                if (throwable.resultCode == 404) {
                    showInvalidAuthDialog()
                    return
                } else {
                    errorMessage = throwable.getErrorStringRes(errorMessage)
                }
            }

            showGenericErrorDialog(getString(errorMessage))
        }
    }

    /**
     * These are the argument and saved-state keys. OUTAGE_TERMS_ACCEPTED is stored under
     * "outageTermsShown", and that value must stay the same for saved state to restore.
     */
    companion object {
        val USERNAME = "username"
        val ACCOUNT = "account"
        val SERVICE_LOCATION = "servicelocation"
        val TERMS_LOADED = "termsLoaded"
        val OUTAGE_TERMS_ACCEPTED = "outageTermsShown"
        val TAG = OutageContactSettingsFragment::class.java.name

        val ERROR_MESSAGE = "errorMessage"

        /**
         * Puts the username, account, service location and contacts into the arguments.
         * onActivityCreated, continueEvent and shouldShowStoreCallbackCheckbox read them back
         * later.
         */
        fun newInstance(username: String,
                        account: Account,
                        serviceLocation: ServiceLocation,
                        contacts: ArrayList<RegisteredContact>): OutageContactSettingsFragment {
            val fragment = OutageContactSettingsFragment()
            val args = Bundle()
            args.putString(USERNAME, username)
            args.putParcelable(ACCOUNT, account)
            args.putParcelable(SERVICE_LOCATION, serviceLocation)
            args.putParcelableArrayList("coop.nisc.android.core.registeredContacts", contacts)
            fragment.arguments = args

            return fragment
        }
    }
}
