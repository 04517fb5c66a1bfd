/*
 * Shows the contacts loaded through the activity-scoped ManageContactsViewModel and sends every
 * tap to the host ManageContactsActivity's open. onViewCreated subscribes to liveContacts before
 * requesting the contacts for the activity's user, so the loading, error and result states all
 * reach this screen. Each result rebuilds the whole list. Removing a contact asks the view model
 * to delete it, and the list is redrawn from the result that follows.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.ui.activity.ManageContactsActivity
import coop.nisc.android.core.ui.widget.MessengerContactView
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.ManageContactsViewModel

/**
 * The member's registered contacts, each with its state (unverified, blocked): an unverified one
 * opens its verification, a phone number its switches; each but the primary one can be removed.
 * Buttons add an email or a phone number and change the log-in email.
 */
class ManageContactsFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the same instance and contact data are shared with the other
     * fragments of this activity.
     */
    private val viewModel: ManageContactsViewModel by activityViewModels()
    /**
     * Null outside the view's lifetime. showContacts returns early then.
     */
    private var list: LinearLayout? = null

    /**
     * The cast assumes a ManageContactsActivity host and throws if the fragment is placed anywhere
     * else.
     */
    private val screens: ManageContactsActivity
        get() = activity as ManageContactsActivity

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_manage_contacts, container, false).also { view ->
            list = view.findViewById(R.id.manage_contacts_list)
            // The flag false adds an email contact, while true (below) changes the log-in email.
            view.findViewById<View>(R.id.manage_contacts_add_email).setOnClickListener { screens.open(EmailContactFragment.newInstance(false)) }
            view.findViewById<View>(R.id.manage_contacts_add_phone).setOnClickListener { screens.open(PhoneContactFragment.newInstance(null, false)) }
            view.findViewById<View>(R.id.manage_contacts_change_login_email).setOnClickListener {
                screens.open(EmailContactFragment.newInstance(true))
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.liveContacts.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                removeLoadingView()
                showContacts(it.orEmpty())
            },
            {
                removeLoadingView()
                showGenericErrorDialog(null)
            },
            { showLoadingView() }
        ))
        // Requested after subscribing, so the loading state reaches the observer.
        viewModel.getContacts(screens.user())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A screen opened over the list while it loads must not stay under the spinner.
        removeLoadingView()
        list = null
    }

    private fun showContacts(contacts: List<Pair<RegisteredContact, Boolean>>) {
        val list = list ?: return
        list.removeAllViews()
        // Each row holds the contact view stretched by weight 1, an optional state label and an
        // optional remove button.
        for ((contact, blocked) in contacts) {
            val row = LinearLayout(list.context).apply { gravity = Gravity.CENTER_VERTICAL }
            row.addView(MessengerContactView(contact, list.context).apply {
                setOnClickListener { openContact(contact, blocked) }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            // When a contact is both blocked and unverified, the label says blocked.
            val state = if (blocked) R.string.manage_contacts_state_blocked else R.string.manage_contacts_state_unverified
            if (blocked || !contact.validated) {
                row.addView(TextView(list.context).apply { setText(state) })
            }
            // The primary contact never gets a remove button.
            if (!contact.primary) {
                row.addView(Button(list.context).apply {
                    setText(R.string.manage_contacts_remove)
                    setOnClickListener { viewModel.deleteContact(screens.user(), contact) }
                })
            }
            list.addView(row)
        }
    }

    private fun openContact(contact: RegisteredContact, blocked: Boolean) {
        // Unverified contacts go to verification, even when blocked. Verified phone contacts open
        // their settings with the blocked flag. Verified email contacts do nothing.
        when {
            !contact.validated -> screens.open(VerifyContactFragment.newInstance(contact, ManageContactsViewModel.VerifyMode.CONTACT))
            contact.transportType != MessengerTransportType.EMAIL -> screens.open(PhoneContactFragment.newInstance(contact, blocked))
        }
    }
}
