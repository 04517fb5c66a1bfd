/*
 * Puts a new ContactUsHomeFragment into the single pane, under the contact-us title string given
 * to the base class.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ContactUsHomeFragment

/** The contact-us home the drawer opens when its Contact Us group has no entries of its own. */
class ContactUsHomeActivity : BaseSinglePaneActivity(R.string.contact_us_title) {

    override fun onCreatePane(): Fragment = ContactUsHomeFragment()
}
