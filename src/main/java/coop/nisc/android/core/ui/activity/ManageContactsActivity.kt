/*
 * Hosts the contact list as the single pane and gives its fragments three entry points: the
 * registered login email (empty when none is stored), opening a fragment over the pane with a
 * back-stack entry, and navigation driven by a view-model step. Opened screens stack in
 * root_container, so back returns through them and go can clear them all at once.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.ui.fragment.ManageContactsFragment
import coop.nisc.android.core.ui.fragment.VerifyContactFragment
import coop.nisc.android.core.viewmodel.ManageContactsViewModel

/**
 * The member's contact methods ([ManageContactsFragment]) and the screens it opens over itself to
 * add, verify and edit a contact or change the log-in email.
 */
class ManageContactsActivity : BaseSinglePaneActivity(R.string.manage_contacts_title) {

    override fun onCreatePane(): Fragment = ManageContactsFragment()

    /** The member's login name. */
    fun user(): String = preferenceManager.providerPreferences.registeredEmail.orEmpty()

    /** Opens [fragment] over the current screen. */
    fun open(fragment: Fragment) = replaceFragment(R.id.root_container, fragment, null, true)

    /** Goes where [step] leads: the verify screen of its contact, or back to the list. */
    fun go(step: ManageContactsViewModel.Step) {
        // The verify screen needs both a contact and a mode. A step missing either one counts as
        // finished.
        if (step.contact != null && step.mode != null) {
            open(VerifyContactFragment.newInstance(step.contact, step.mode))
        } else {
            // Pops every back-stack entry, leaving only the contact list pane.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
