/*
 * Lets the user pick an account and service location for a contact-us option, then starts the next
 * screen. The option comes from the launching intent and goes to the location-select fragment. The
 * fragment reports the choice through goToNextScreen, where the activity decides whether the
 * outage contact settings screen applies. That decision picks both the next activity and its
 * title. The new intent carries the account, location, option, title, contacts, a root activity
 * class and an optional bundle. The root activity falls back to HomeActivity when the launching
 * intent has no internal-link root.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.navigationlabels.NavigationLabelSettings
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.ui.adapter.LocationAdapter
import coop.nisc.android.core.ui.fragment.ContactUsLocationSelectFragment
import coop.nisc.android.core.util.UtilString
import java.io.Serializable
import javax.inject.Inject

class SelectAccountForContactUsActivity : BaseSinglePaneActivity(),
    ContactUsLocationSelectFragment.NavigationListener {

    @Inject
    lateinit var smarthubSettingsRepo: SmarthubSettingsRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.account_title_default_account_selection)
    }

    override fun onCreatePane(): Fragment {
        // Read once into a local; it may be null if the extra is absent, and is passed on
        // unchanged.
        val contactOption = contactOption
        return ContactUsLocationSelectFragment.newInstance(contactOption)
    }

    override fun goToNextScreen(
        serviceLocationAndAccount: LocationAdapter.ServiceLocationAndAccount,
        contactOption: ContactOption,
        contacts: List<RegisteredContact>,
        onlyAccount: Boolean
    ) {
        // Computed once, so the next activity and its title always agree on the outage path.
        val isOutage = showOutageContactSettings(contactOption, contacts)

        val nextScreen = getNextActivity(isOutage, contactOption)
        val nextScreenTitle = getNextScreenTitle(isOutage)

        val intent = Intent(this, nextScreen).apply {
            // Account
            putExtra(INTENT_EXTRA_ACCOUNT, serviceLocationAndAccount.account as Parcelable)

            // Service Location
            putExtra(INTENT_EXTRA_SERVICE_LOCATION, serviceLocationAndAccount.srvLoc as Parcelable)

            // Contact us option
            putExtra(INTENT_EXTRA_CONTACT_US_OPTION, contactOption as Parcelable)

            // Screen title
            putExtra(INTENT_EXTRA_SCREEN_TITLE, nextScreenTitle)

            // Registered contacts
            putExtra(INTENT_EXTRA_REGISTERED_CONTACTS, ArrayList(contacts) as Serializable)

            // The root class arrives under the internal-link key and leaves under the rootActivity
            // key. Both bundle-key constants hold the same string, so the optional bundle keeps
            // its key when forwarded.
            putExtra(INTENT_EXTRA_ROOT_ACTIVITY, rootActivity as Serializable)
            rootActivityBundle?.apply {
                putExtra(INTENT_EXTRA_BUNDLE_DATA_ROOT_ACTIVITY, this)
            }
            // If the target activity is already in the task, the activities above it are cleared
            // and it receives this intent.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)

        // With several accounts this activity stays on the back stack, so back from the next
        // screen returns here.
        if (onlyAccount) finish()
    }

    private val contactOption
        get() = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(INTENT_EXTRA_CONTACT_US_OPTION, ContactOption::class.java)
        } else {
            intent.getParcelableExtra<ContactOption>(INTENT_EXTRA_CONTACT_US_OPTION)
        }

    private val contactOptionTitle: String
        get() = intent.getStringExtra(INTENT_EXTRA_SCREEN_TITLE) ?: ""

    private val rootActivity: Class<*>
        get() {
            val internalLinkRootActivity = if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra(INTENT_EXTRA_ROOT_ACTIVITY_INTERNAL_LINKS, Class::class.java)
            } else {
                // The as? cast yields null for a value of another type, which then falls back to
                // HomeActivity.
                intent.getSerializableExtra(INTENT_EXTRA_ROOT_ACTIVITY_INTERNAL_LINKS) as? Class<*>
            }
            return internalLinkRootActivity ?: HomeActivity::class.java
        }

    private val rootActivityBundle: Bundle?
        get() = intent.getBundleExtra(INTENT_EXTRA_BUNDLE_DATA_ROOT_ACTIVITY_INTERNAL_LINKS)

    private fun showOutageContactSettings(
        contactOption: ContactOption,
        contacts: List<RegisteredContact?>
    ): Boolean {
        var isOutageError = false

        val enterOutageCallbackNumber: Boolean = coopSettings.enterOutageCallbackNumber

        // The outage path is considered only when there are contacts or callback-number entry is
        // on. An outage option with contacts and systems ["OMS"] gives true. The same option with
        // contacts, no OMS and callback entry off gives false. Empty contacts with callback entry
        // off give false for any option.
        if ((!contacts.isEmpty()) || enterOutageCallbackNumber) {
            val availableSystems: List<String?> =
                coopConfiguration.availableSystems

            isOutageError =
                contactOption.isForOutage && (AVAILABLE_SYSTEMS_OMS in availableSystems || enterOutageCallbackNumber)
        }

        return isOutageError
    }

    private fun getNextActivity(
        providePowerOutageSettings: Boolean,
        contactOption: ContactOption
    ): Class<out BaseSinglePaneActivity> {
        // The outage screen takes precedence even for a custom form option.
        return if (providePowerOutageSettings) {
            OutageContactSettingsActivity::class.java
        } else if (contactOption.type == CUSTOM_FORM_TYPE) {
            CustomFormActivity::class.java
        } else {
            SendContactConfirmationActivity::class.java
        }
    }

    private fun getNextScreenTitle(isOutageError: Boolean): String {
        if (isOutageError) {
            val navSettings =
                smarthubSettingsRepo.getLocalSettingBlocking(SettingType.NavigationLabels) as NavigationLabelSettings

            // A null or empty configured label falls back to the report-outage string resource.
            return navSettings.reportPowerOutage.takeUnless { UtilString.isNullOrEmpty(it) }
                ?: getString(R.string.contact_title_report_outage)
        } else {
            return contactOptionTitle
        }
    }

    /**
     * Intent extra keys for starting [OutageContactSettingsActivity] and
     * [SendContactConfirmationActivity].
     */
    companion object {

        private const val INTENT_EXTRA_ACCOUNT = "coop.nisc.android.core.Account"
        private const val INTENT_EXTRA_SERVICE_LOCATION = "coop.nisc.android.core.ServiceLocation"
        private const val INTENT_EXTRA_CONTACT_US_OPTION = "coop.nisc.android.core.ContactOption"
        private const val INTENT_EXTRA_SCREEN_TITLE = "coop.nisc.android.core.Title"
        private const val INTENT_EXTRA_REGISTERED_CONTACTS =
            "coop.nisc.android.core.registeredContacts"
        private const val INTENT_EXTRA_ROOT_ACTIVITY_INTERNAL_LINKS =
            "coop.nisc.android.core.internalLinkRootActivity"
        private const val INTENT_EXTRA_BUNDLE_DATA_ROOT_ACTIVITY_INTERNAL_LINKS =
            "coop.nisc.android.core.bundleDataRootActivity"
        private const val INTENT_EXTRA_ROOT_ACTIVITY = "coop.nisc.android.core.rootActivity"
        private const val INTENT_EXTRA_BUNDLE_DATA_ROOT_ACTIVITY =
            "coop.nisc.android.core.bundleDataRootActivity"
        /**
         * Compared by exact equality with the entries of availableSystems.
         */
        private const val AVAILABLE_SYSTEMS_OMS = "OMS"
        private const val CUSTOM_FORM_TYPE = "customFormType"
    }
}
