/*
 * Shows the settings list. When it is started by an internal link whose route ends somewhere past
 * Settings, it immediately forwards to the link's next screen, which opens on top of the list.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.SettingsFragment
import coop.nisc.android.core.util.InternalLinking.InternalLink

/**
 * The member's settings ([SettingsFragment]), opened from the drawer. An internal link whose route
 * goes on past Settings (PAPERLESS_BILLING, BILLING_ADDRESS) opens its next screen over the list.
 */
class SettingsActivity : BaseSinglePaneActivity(R.string.settings_title), InternalLink.InternalLinkInterface {

    override fun onCreatePane(): Fragment = SettingsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val internalLink = intent.getParcelableExtra<InternalLink>("internalLink")
        // This runs only on a fresh start, so rotation or a restore does not open the next screen
        // a second time; a link that ends here just shows the list.
        if (savedInstanceState == null && internalLink != null && internalLink.destination.route.last() != javaClass) {
            navigateTo(internalLink)
        }
    }

    /** Starts the link's next screen with this screen's extras (the link's accounts). */
    override fun navigateTo(internalLink: InternalLink) {
        // All of this intent's extras are copied, the internal link itself included.
        startActivity(Intent(this, internalLink.getNextDestination()).putExtras(intent))
    }
}
