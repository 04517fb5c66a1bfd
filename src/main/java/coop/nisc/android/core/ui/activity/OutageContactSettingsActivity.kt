/*
 * Builds the outage contact settings pane from the intent's account, service location and
 * registered contacts, plus the stored login email. It then reacts to the fragment's Otto events.
 * Completion starts the confirmation screen with this intent's extras, where the chosen account,
 * location and call-back number overwrite the old values. Cancellation closes the screen.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.squareup.otto.Subscribe

import coop.nisc.android.core.R
import coop.nisc.android.core.event.servicestatus.OutageContactSettingsCancelledEvent
import coop.nisc.android.core.event.servicestatus.OutageContactSettingsCompletedEvent
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.ui.fragment.OutageContactSettingsFragment

/**
 * The outage contact settings before an outage report, under the title it is started with (the
 * outage title when none is given). Continuing opens the report's confirmation with the call-back
 * number entered; cancelling leaves.
 */
class OutageContactSettingsActivity : BaseSinglePaneActivity(R.string.contact_title_report_outage) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a non-empty title extra replaces the outage title set by the constructor.
        intent.getStringExtra("coop.nisc.android.core.Title")?.takeIf { it.isNotEmpty() }?.let { title = it }
    }

    override fun onCreatePane(): Fragment {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val contacts = (intent.getSerializableExtra("coop.nisc.android.core.registeredContacts") as? ArrayList<RegisteredContact>)
            ?: arrayListOf()
        @Suppress("DEPRECATION")
        return OutageContactSettingsFragment.newInstance(
            preferenceManager.providerPreferences.registeredEmail.orEmpty(),
            intent.getParcelableExtra<Account>("coop.nisc.android.core.Account")!!,
            intent.getParcelableExtra<ServiceLocation>("coop.nisc.android.core.ServiceLocation")!!,
            contacts
        )
    }

    @Subscribe
    fun onContactSettingsCompleted(event: OutageContactSettingsCompletedEvent) {
        // The confirmation gets this screen's extras (option, title, root) and the settings made here.
        val confirmation = Intent(this, SendContactConfirmationActivity::class.java)
            .putExtras(intent)
            .putExtra("coop.nisc.android.core.Account", event.account)
            .putExtra("coop.nisc.android.core.ServiceLocation", event.location)
            .putExtra("coop.nisc.android.core.callbackNumber", event.oneTimeCallBackNumber)
            .putExtra("coop.nisc.android.core.storeCallBackNumber", event.storeOneTimeCallback)
        // This screen stays under the confirmation. Only cancelling finishes it.
        startActivity(confirmation)
    }

    @Subscribe
    fun onContactSettingsCancelled(@Suppress("UNUSED_PARAMETER") event: OutageContactSettingsCancelledEvent) {
        // The event carries nothing needed; the screen simply closes back to its caller.
        finish()
    }
}
