/*
 * Edits whole-category subscriptions for the category named in the activity intent. It has three
 * sections (email, voice, text), each listing that transport's validated contacts as checkboxes.
 * `showSettings` rebuilds all sections whenever data arrives, and each box change calls `save`.
 * `save` sends this category's setting for every contact that has one or is ticked, alongside
 * every other category's unchanged settings. `observeMessengerData` attaches the shared load and
 * save observers and fetches the data if the activity has none.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.EditNormalSettingsViewBinding
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.messenger.notification.EventCategorySubscription
import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MessengerSubscriptionViewModel

/**
 * A category's settings as a whole: under email, voice and text, a box per validated contact of
 * the member that is ticked while the contact gets the whole category. Each change saves the
 * member's category subscriptions, this category's for every contact. A section's "varies" row
 * shows where a contact without a category setting gets only some of the category's notifications
 * (its advanced settings).
 */
class EditNormalSettingsFragment : BaseFragment() {

    private val messengerDataViewModel: MessengerSubscriptionViewModel by activityViewModels()

    private var _binding: EditNormalSettingsViewBinding? = null
    /**
     * Throws outside the window from `onCreateView` to `onDestroyView`.
     */
    private val binding get() = _binding!!

    private var messengerData: MobileManageNotificationsData? = null
    private val boxes = mutableListOf<Pair<RegisteredContact, CheckBox>>()

    /**
     * Taken from the intent extra `EMAIL_SUBSCRIPTION_TYPE`; it must match the category ids in the
     * data.
     */
    private val category: String?
        get() = activity?.intent?.getStringExtra(IntentExtra.EMAIL_SUBSCRIPTION_TYPE)

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EditNormalSettingsViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val display = activity?.intent?.getStringExtra(IntentExtra.EMAIL_DISPLAY)
        activity?.title = display
        binding.accountDetailsLabel.text = getString(R.string.manage_notifications_category_accounts, display)
        // The end of a save needs no extra work here, so `onSaved` is empty.
        observeMessengerData(messengerDataViewModel, binding.messengerDataLoadingIndicator, ::showSettings) { }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        boxes.clear()
    }

    private fun showSettings(data: MobileManageNotificationsData?) {
        messengerData = data
        // Emptied once here because each of the three sections only adds its own boxes.
        boxes.clear()
        showSection(data, MessengerTransportType.EMAIL, binding.emailCont, binding.emailContacts, binding.emailVaries)
        showSection(data, MessengerTransportType.IVR, binding.ivrCont, binding.ivrContacts, binding.ivrVaries)
        showSection(data, MessengerTransportType.SMS, binding.smsCont, binding.smsContacts, binding.smsVaries)
    }

    private fun showSection(data: MobileManageNotificationsData?, type: MessengerTransportType, section: View,
                            list: LinearLayout, varies: View) {
        list.removeAllViews()
        val contacts = data?.registeredContacts.orEmpty().filter { it.validated && it.transportType == type }
        // A transport with no validated contacts has its whole section hidden.
        section.visibility = if (contacts.isEmpty()) View.GONE else View.VISIBLE
        for (contact in contacts) {
            val box = CheckBox(list.context).apply {
                text = contact.destination
                // Ticked only for an enabled category entry; a disabled or missing entry leaves
                // the box empty.
                isChecked = categorySubscription(data, contact)?.enabled == true
                // The listener is attached after `isChecked` is set, so building the boxes does
                // not trigger a save.
                setOnCheckedChangeListener { _, _ -> save() }
            }
            list.addView(box)
            boxes.add(contact to box)
        }
        // The "varies" row appears when at least one contact of this transport has partial
        // advanced coverage.
        varies.visibility = if (contacts.any { varies(data, it) }) View.VISIBLE else View.GONE
    }

    private fun categorySubscription(data: MobileManageNotificationsData?, contact: RegisteredContact) =
        data?.eventCategorySubscriptions.orEmpty().firstOrNull {
            // Matching uses category, transport and destination ignoring case; the first matching
            // entry wins.
            it.eventCategoryId == category && it.transportType == contact.transportType &&
                it.destination.equals(contact.destination, ignoreCase = true)
        }

    /** No category setting for [contact], and its advanced settings give it some but not all of the category's notifications. */
    private fun varies(data: MobileManageNotificationsData?, contact: RegisteredContact): Boolean {
        // A contact with a category entry never varies, because that entry decides the whole
        // category for it.
        if (data == null || categorySubscription(data, contact) != null) return false
        // One flag per definition of the category, telling whether the contact has an enabled
        // advanced subscription to it.
        val gets = data.categoryIdToNotificationDefinition[category].orEmpty().map { definition ->
            data.advancedSubscriptions.any {
                it.notificationDefinitionId == definition.id && it.enabled && it.transportType == contact.transportType &&
                    it.destination.equals(contact.destination, ignoreCase = true)
            }
        }
        // More than one distinct flag means a mix of received and not received. For example,
        // [true, false] varies, while [true, true], [false] and an empty list do not.
        return gets.distinct().size > 1
    }

    private fun save() {
        val data = messengerData ?: return
        // A contact without a category setting that stays unticked keeps its advanced settings.
        val mine = boxes.filter { (contact, box) -> box.isChecked || categorySubscription(data, contact) != null }.map { (contact, box) -> EventCategorySubscription(category, contact.transportType, contact.destination, box.isChecked) }
        // Other categories' entries are kept as loaded; this category's are replaced by `mine`.
        val others = data.eventCategorySubscriptions.filter { it.eventCategoryId != category }
        messengerDataViewModel.saveEventCategorySubscriptions((others + mine).toSet())
    }
}

/**
 * Shows [indicator]'s spinner while the member's settings load or a change is saved, the error
 * dialog when either fails; the loaded settings go to [onLoaded], the end of a save to [onSaved].
 * Loads the settings when the activity has none yet.
 */
internal fun BaseFragment.observeMessengerData(viewModel: MessengerSubscriptionViewModel, indicator: ContentEmptyProgressView,
                                               onLoaded: (MobileManageNotificationsData?) -> Unit, onSaved: () -> Unit) {
    // The load observer hides the spinner on both success and failure before handing the data on
    // or showing the dialog.
    viewModel.liveMessengerData.observe(viewLifecycleOwner, LoadableResourceObserver(
        {
            indicator.showContentView()
            onLoaded(it)
        },
        {
            indicator.showContentView()
            showGenericErrorDialog(null)
        },
        { indicator.showProgressView() }
    ))
    // On a successful save only `onSaved` runs; the indicator is left for the caller to handle.
    viewModel.liveSaveSubscriptions.observe(viewLifecycleOwner, LoadableResourceObserver(
        { onSaved() },
        {
            indicator.showContentView()
            // The dialog shows the server's message for a `DataProviderException`; for any other
            // failure it gets null.
            showGenericErrorDialog((it as? DataProviderException)?.message)
        },
        { indicator.showProgressView() }
    ))
    // Fetches only when nothing is stored yet; an existing value reaches the observer as soon as
    // it attaches.
    if (viewModel.liveMessengerData.value == null) {
        viewModel.getMessengerData()
    }
}
