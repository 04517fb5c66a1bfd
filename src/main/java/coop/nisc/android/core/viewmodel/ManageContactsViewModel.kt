/*
 * Drives the manage-contacts screens. Each public method hands a block to load with one of three
 * LiveData streams: the contact list, the next navigation Step, or the resend result. Reads,
 * writes and checks go to MessengerContactProvider and ValidateEmailProvider, which, like the
 * dispatcher the blocks are given, come from SmartHubToothpick unless passed in. The list is read
 * again from the server after each change rather than edited in place. A Step from submitEmail or
 * savePhone carries the contact and VerifyMode that verify and resendCode are later called with.
 */
package coop.nisc.android.core.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.comparator.RegisteredContactComparator
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.server.provider.MessengerContactProvider
import coop.nisc.android.core.server.provider.ValidateEmailProvider
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The member's contact methods: their registered emails and phone numbers (each with whether
 * messages to it are blocked), adding, verifying, editing and removing one, and changing the
 * log-in email. Each step answers where the screens go next ([liveStep]).
 */
class ManageContactsViewModel(
    private val contactProvider: MessengerContactProvider =
        SmartHubToothpick.injector.getInstance(MessengerContactProvider::class.java),
    private val validateEmailProvider: ValidateEmailProvider =
        SmartHubToothpick.injector.getInstance(ValidateEmailProvider::class.java),
    private val ioDispatcher: CoroutineDispatcher =
        SmartHubToothpick.injector.getInstance(CoroutineDispatcher::class.java, IoDispatcher::class.java)
) : ViewModel() {

    /** How a contact is confirmed: its code, or, to become the log-in email, the code or the member's password. */
    enum class VerifyMode { CONTACT, LOGIN_CODE, LOGIN_PASSWORD }

    /** The next screen: the verify screen for [contact] in [mode], the list when both are null, or [error] shown. */
    data class Step(val contact: RegisteredContact? = null, val mode: VerifyMode? = null, @StringRes val error: Int? = null)

    /**
     * Each pair is a contact and whether messages to it are blocked, in the order
     * RegisteredContactComparator gives.
     */
    private val _liveContacts = MutableLiveData<LoadableResource<List<Pair<RegisteredContact, Boolean>>>>()
    val liveContacts: LiveData<LoadableResource<List<Pair<RegisteredContact, Boolean>>>> = _liveContacts

    /**
     * Kept apart from the contact list, so a step or resend result never replaces the list the
     * screen shows.
     */
    private val _liveStep = SingleLiveEvent<LoadableResource<Step>>()
    val liveStep: LiveData<LoadableResource<Step>> = _liveStep

    private val _liveResend = SingleLiveEvent<LoadableResource<Unit>>()
    val liveResend: LiveData<LoadableResource<Unit>> = _liveResend

    /** [user]'s contacts, the primary one first, each with whether it is blocked. */
    fun getContacts(user: String) {
        load(_liveContacts, ioDispatcher) { contactsOf(user) }
    }

    /** Removes [contact], then lists [user]'s contacts again. */
    fun deleteContact(user: String, contact: RegisteredContact) {
        // The delete and the reload run in one block, so the list that comes back is read after
        // the delete has returned; if the delete throws, no list is read.
        load(_liveContacts, ioDispatcher) {
            contactProvider.deleteContacts(listOf(contact))
            contactsOf(user)
        }
    }

    /**
     * Costs one blocked-status request per contact after the list request: three contacts make
     * four server calls.
     */
    private fun contactsOf(user: String) = contactProvider.getContacts(user).sortedWith(RegisteredContactComparator()).map {
        it to contactProvider.getContactBlockedStatus(MessengerTransport(it.transportType, it.destination), user).blocked
    }

    /**
     * Adds [email] as a contact, or with [login] makes it the log-in email: a verified contact
     * takes the member's password, another one the code sent to it. An address in use is refused.
     */
    fun submitEmail(user: String, email: String, login: Boolean) {
        load(_liveStep, ioDispatcher) {
            // Read before the validation so every branch below can compare it with NOT_FOUND or
            // VERIFIED.
            val status = contactProvider.emailStatus(email)
            when {
                // Branch order matters: a failed validation wins over everything else, and a plain
                // add then refuses any address with a status other than NOT_FOUND.
                validateEmailProvider.getNewEmailValidationStatus(email).status != "VALID" ->
                    Step(error = R.string.manage_contacts_error_email_in_use)
                !login && status != "NOT_FOUND" -> Step(error = R.string.manage_contacts_error_email_registered)
                // The Step carries the contact that addContacts returns, not the one built here.
                !login -> Step(add(RegisteredContact(transportType = MessengerTransportType.EMAIL, destination = email)), VerifyMode.CONTACT)
                // For the log-in email, an unknown address is first added as a contact, and the
                // code sent to it is later checked by changeUnvalidatedLoginEmail.
                status == "NOT_FOUND" ->
                    Step(add(RegisteredContact(transportType = MessengerTransportType.EMAIL, destination = email)), VerifyMode.LOGIN_CODE)
                else -> {
                    // The address must be one of this user's contacts, matched ignoring case;
                    // first throws NoSuchElementException when none matches, which ends the block.
                    val contact = contactProvider.getContacts(user).first { it.destination.equals(email, ignoreCase = true) }
                    // A verified address needs only the member's password; any other known status
                    // gets a fresh code first.
                    if (status == "VERIFIED") {
                        Step(contact, VerifyMode.LOGIN_PASSWORD)
                    } else {
                        contactProvider.sendNewVerificationCode(listOf(contact))
                        Step(contact, VerifyMode.LOGIN_CODE)
                    }
                }
            }
        }
    }

    /** Saves the switches of the phone [contact], or adds [number] (texts when [receiveTexts], else calls) to be verified. */
    fun savePhone(contact: RegisteredContact?, number: String, receiveCalls: Boolean, receiveTexts: Boolean, doNotCall: Boolean) {
        load(_liveStep, ioDispatcher) {
            // A null contact means a new number: texts make it an SMS contact, otherwise IVR, and
            // it is added before its switches are saved.
            val saved = contact ?: add(RegisteredContact(
                transportType = if (receiveTexts) MessengerTransportType.SMS else MessengerTransportType.IVR, destination = number))
            // One editContacts call gives the three switches to the new contact and to an existing
            // one alike.
            contactProvider.editContacts(listOf(saved), receiveCalls, receiveTexts, doNotCall)
            // An empty Step, with no contact or mode, sends the screens back to the list after an
            // edit.
            if (contact == null) Step(saved, VerifyMode.CONTACT) else Step()
        }
    }

    /** Confirms [contact] in [mode] with [entered] (the code, or the password of [user]). */
    fun verify(user: String, contact: RegisteredContact, mode: VerifyMode, entered: String) {
        load(_liveStep, ioDispatcher) {
            val status = when (mode) {
                // The validateContacts answer is dropped by let, so this branch yields SUCCESS
                // whenever the call returns.
                VerifyMode.CONTACT -> contactProvider.validateContacts(entered, listOf(contact)).let { "SUCCESS" }
                // Only the first answer's status counts; an empty answer gives null, which is not
                // SUCCESS.
                VerifyMode.LOGIN_CODE -> contactProvider.changeUnvalidatedLoginEmail(entered, listOf(contact)).firstOrNull()?.status
                // A null destination is sent as an empty string.
                VerifyMode.LOGIN_PASSWORD -> contactProvider.changeValidatedLoginEmail(user, contact.destination.orEmpty(), entered).status
            }
            // On failure the same contact and mode come back with the log-in email error, so the
            // Step still points at the verify screen.
            if (status == "SUCCESS") Step(contact, mode) else Step(contact, mode, R.string.manage_contacts_error_login_email)
        }
    }

    /** Sends a new code for [contact]. */
    fun resendCode(contact: RegisteredContact) {
        // Reports on liveResend, not liveStep, so a resend never moves the screens.
        load(_liveResend, ioDispatcher) { contactProvider.sendNewVerificationCode(listOf(contact)) }
    }

    /**
     * Sends one contact and returns the first contact of the answer; an empty answer throws
     * NoSuchElementException.
     */
    private fun add(contact: RegisteredContact): RegisteredContact = contactProvider.addContacts(listOf(contact)).first()
}
