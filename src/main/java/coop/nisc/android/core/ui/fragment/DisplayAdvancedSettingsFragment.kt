/*
 * Edits one category's advanced notification subscriptions, using data held by the activity-scoped
 * `MessengerSubscriptionViewModel`. `showSettings` writes one header per notification definition
 * of the category. Under each header it adds a checkbox per validated contact and records each box
 * with the subscription it stands for in `boxes`. `save` reads those pairs and checks the
 * utility's `allowUnsubscribe` rule. It then replaces this category's subscriptions while keeping
 * every other category's, and sends the whole set. Loading and saving each have their own
 * observer, so their progress and messages are shown separately.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import coop.nisc.android.core.pojo.messenger.notification.NormalNotification
import coop.nisc.android.core.pojo.messenger.notification.SmarthubAdvancedSubscription
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MessengerSubscriptionViewModel

/**
 * The notifications of one category (argument "category"), each with a box per validated contact
 * of the member (email, text, voice) that is ticked while that contact gets it. Saving sends the
 * member's whole set of advanced subscriptions, this category's as ticked. Where the utility does
 * not allow unsubscribing, a notification the member gets may not be left without a contact.
 */
class DisplayAdvancedSettingsFragment : BaseFragment() {

    /**
     * Scoped to the activity, so already loaded data is shared with other fragments and survives
     * this one's view.
     */
    private val messengerDataViewModel: MessengerSubscriptionViewModel by activityViewModels()

    private var list: LinearLayout? = null
    /**
     * The data last shown; `save` does nothing until it is set, so a save tap before loading is
     * ignored.
     */
    private var messengerData: MobileManageNotificationsData? = null
    /**
     * Each pair links a checkbox to the enabled subscription it stands for; it is rebuilt with the
     * views and emptied when the view is destroyed.
     */
    private val boxes = mutableListOf<Pair<SmarthubAdvancedSubscription, CheckBox>>()

    /**
     * Read from the arguments on each access; a null or unknown category yields no definitions and
     * so an empty list.
     */
    private val category: String?
        get() = arguments?.getString("category")

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_display_advanced_settings, container, false).also { view ->
            list = view.findViewById(R.id.advanced_settings_list)
            view.findViewById<View>(R.id.advanced_settings_save).setOnClickListener { save() }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messengerDataViewModel.liveMessengerData.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                removeLoadingView()
                showSettings(it)
            },
            {
                removeLoadingView()
                showGenericErrorDialog(null)
            },
            { showLoadingView() }
        ))
        // `SAVE_TAG` names the progress view so that the success and failure handlers remove the
        // same one.
        messengerDataViewModel.liveSaveAdvancedSubscriptions.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                removeProgressView(SAVE_TAG)
                showMessageView(getString(R.string.manage_notifications_title), getString(R.string.manage_notifications_msg_saved), true)
            },
            {
                removeProgressView(SAVE_TAG)
                showMessageView(getString(R.string.generic_dialog_title_error),
                    (it as? DataProviderException)?.message ?: getString(R.string.generic_dialog_msg_error), false)
            },
            { showProgressView(null, getString(R.string.manage_notifications_msg_saving), true, false, SAVE_TAG) }
        ))
        // Fetches only when the activity holds no data yet; otherwise the observer is handed the
        // stored value when it attaches.
        if (messengerDataViewModel.liveMessengerData.value == null) {
            messengerDataViewModel.getMessengerData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list = null
        // Dropping the pairs releases the destroyed view's checkboxes.
        boxes.clear()
    }

    private fun showSettings(data: MobileManageNotificationsData?) {
        // Stops when the view is gone; `list` is null outside the view's lifetime.
        val list = list ?: return
        messengerData = data
        list.removeAllViews()
        boxes.clear()
        // The activity title becomes the category's display name, but only when the category is
        // found.
        data?.eventCategoriesById?.get(category)?.let { activity?.title = it.display }
        // Unvalidated contacts and contacts without a transport type get no box.
        val contacts = data?.registeredContacts.orEmpty().filter { it.validated && it.transportType != null }
        for (definition in definitions(data)) {
            list.addView(TextView(list.context).apply {
                text = definition.display
                setTextAppearance(android.R.style.TextAppearance_Medium)
            })
            for (contact in contacts) {
                // Built with `enabled` set to true: it is exactly what `save` sends when the box
                // is ticked.
                val subscription = SmarthubAdvancedSubscription(definition.id, contact.transportType, contact.destination, true)
                val box = CheckBox(list.context).apply {
                    text = getString(R.string.manage_notifications_contact, transportLabel(contact), contact.destination)
                    isChecked = data?.advancedSubscriptions.orEmpty().any { it.sameAs(subscription) && it.enabled }
                }
                list.addView(box)
                boxes.add(subscription to box)
            }
        }
    }

    private fun definitions(data: MobileManageNotificationsData?): List<NormalNotification> =
        data?.categoryIdToNotificationDefinition?.get(category).orEmpty()

    private fun save() {
        val data = messengerData ?: return
        // Only ticked boxes are kept; unticked ones are left out, not sent as disabled.
        val chosen = boxes.filter { it.second.isChecked }.map { it.first }
        // Defaults to allowing unsubscribing when the activity is not a `BaseActivity` or has no
        // settings.
        val allowUnsubscribe = (activity as? BaseActivity)?.coopSettings?.allowUnsubscribe ?: true
        if (!allowUnsubscribe) {
            // Finds the first definition that was enabled for some contact and now has no ticked
            // box. For example, if definition 7 was on for email and every box under it is
            // unticked, the member gets a message naming it and nothing is saved.
            val left = definitions(data).firstOrNull { definition ->
                data.advancedSubscriptions.any { it.notificationDefinitionId == definition.id && it.enabled } &&
                    chosen.none { it.notificationDefinitionId == definition.id }
            }
            if (left != null) {
                showMessageView(getString(R.string.manage_notifications_title),
                    getString(R.string.manage_notifications_msg_contact_required, left.display), false)
                return
            }
        }
        val ids = definitions(data).map { it.id }
        // Subscriptions of other categories pass through unchanged; this category's are wholly
        // replaced by `chosen`.
        val others = data.advancedSubscriptions.filter { it.notificationDefinitionId !in ids }
        // Converting to a set drops entries that are equal to one another before sending.
        messengerDataViewModel.saveAdvancedSubscriptions((others + chosen).toSet())
    }

    private fun transportLabel(contact: RegisteredContact): String = getString(
        when (contact.transportType) {
            MessengerTransportType.EMAIL -> R.string.manage_notifications_transport_email
            MessengerTransportType.SMS -> R.string.manage_notifications_transport_sms
            else -> R.string.manage_notifications_transport_ivr
        }
    )

    /**
     * Compares identity only (definition, transport, destination ignoring case), not `enabled`.
     */
    private fun SmarthubAdvancedSubscription.sameAs(other: SmarthubAdvancedSubscription) =
        notificationDefinitionId == other.notificationDefinitionId && transportType == other.transportType &&
            destination.equals(other.destination, ignoreCase = true)

    private companion object {
        const val SAVE_TAG = "saveAdvancedSubscriptions"
    }
}
