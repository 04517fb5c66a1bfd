/*
 * Builds the settings screen from the host activity's coopSettings and the current user's role.
 * Each settings row and its divider are shown or hidden together, and a tap on the row opens that
 * row's own activity. Clear cache wipes the user cache, reloads user data and then confirms. Sign
 * out asks the activity to log out. The auto sign-out switch writes the global preference and
 * tells AutoLogoutReceiver at the same moment.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.SettingsBinding
import coop.nisc.android.core.extensions.preferences.currentUserIsSecondary
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.navigationlabels.NavigationLabelSettings
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.receiver.AutoLogoutReceiver
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.ui.activity.AdditionalUsersActivity
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.activity.BillingAddressActivity
import coop.nisc.android.core.ui.activity.ManageContactsActivity
import coop.nisc.android.core.ui.activity.ManageNotificationsActivity
import coop.nisc.android.core.ui.activity.ManagePaymentMethodsActivity
import coop.nisc.android.core.ui.activity.PaperlessBillSettingsActivity
import coop.nisc.android.core.ui.activity.RegisteredAccountsActivity
import coop.nisc.android.core.ui.activity.SecuritySettingsActivity
import coop.nisc.android.core.ui.activity.UsageSettingsActivity
import coop.nisc.android.core.ui.widget.CustomSwitch
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets

/**
 * The member's settings: a row for each settings screen, shown where the utility's settings offer
 * it (additional users and registered accounts only to the primary user, as internal links check),
 * the auto sign-out switch (the global preference "auto_logout"), clearing the data cached on the
 * device and signing out.
 */
class SettingsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView and read in onViewCreated, which the fragment lifecycle always
     * calls later.
     */
    private lateinit var binding: SettingsBinding

    override fun getPageName() = UtilAnalytics.buildPageView("settings", "home")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingsBinding.inflate(inflater, container, false)
        binding.root.setupToHandleBottomPaddingInsets()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is an unchecked cast, so the fragment needs a BaseActivity host and throws
        // ClassCastException under any other host.
        val activity = activity as BaseActivity
        val coopSettings = activity.coopSettings
        val preferenceManager = injector.getInstance(PreferenceManager::class.java)
        // A secondary user is never primary, and the rows that manage other users or accounts need
        // primaryUser to be true.
        val primaryUser = !preferenceManager.providerPreferences.currentUserIsSecondary()

        // Security shows when any one of its three options is offered: two-factor, hint questions,
        // or username and password.
        show(binding.security, binding.securityDivider,
            coopSettings.twoFactorEnabled || coopSettings.showUpdateHintQuestions || coopSettings.showUpdateUserPass,
            SecuritySettingsActivity::class.java)
        show(binding.manageNotifications, binding.manageNotificationsDivider, coopSettings.showNotifications,
            ManageNotificationsActivity::class.java)
        // Contact methods depend on the same showNotifications flag as the notifications row.
        show(binding.contactMethods, binding.contactInformationDivider, coopSettings.showNotifications, ManageContactsActivity::class.java)
        // Meter descriptions always show.
        show(binding.meterDescriptions, binding.meterDescriptionDivider, true, UsageSettingsActivity::class.java)
        // This row and registered accounts both need the utility's flag and a primary user, so a
        // secondary user never sees them.
        show(binding.additionalUsers, binding.additionalUsersDivider,
            coopSettings.showManageAdditionalUsers && primaryUser, AdditionalUsersActivity::class.java)
        show(binding.registeredAccounts, binding.registeredAccountsDivider,
            coopSettings.showManageAccounts && primaryUser, RegisteredAccountsActivity::class.java)
        show(binding.storedPaymentAccounts, binding.storedPaymentDivider, coopSettings.showStoredPaymentAccountsScreen,
            ManagePaymentMethodsActivity::class.java)
        show(binding.paperlessBilling, binding.paperlessBillingDivider, coopSettings.showUpdatePrintedBills,
            PaperlessBillSettingsActivity::class.java)
        show(binding.updateAddress, binding.updateAddressDivider, coopSettings.showUpdateContactInfo,
            BillingAddressActivity::class.java)

        // The cache is cleared before the reload starts, so the reload begins from an empty user
        // cache.
        binding.clearCache.setOnClickListener {
            activity.activityHelper.clearUserCache()
            activity.reloadUserData()
            showMessageView(getString(R.string.generic_dialog_title_success), getString(R.string.settings_msg_cache_cleared), false)
        }
        // The label comes from the locally stored navigation label settings and is read blocking
        // on this thread. An empty label falls back to the built-in sign out string.
        binding.signOut.text = injector.getInstance(SmarthubSettingsRepository::class.java)
            .getLocalSettingBlocking<NavigationLabelSettings>(SettingType.NavigationLabels).signOut
            .ifEmpty { getString(R.string.settings_label_sign_out) }
        binding.signOut.setOnClickListener { activity.logoutFromFragment(true) }

        val globalPreferences = preferenceManager.globalPreferences
        // A missing preference reads as false, so auto sign-out starts off.
        binding.autoSignOutSwitch.isChecked = globalPreferences.getBoolean("auto_logout", false)
        binding.autoSignOutSwitch.setListener(object : CustomSwitch.CustomSwitchListener {
            override fun onCheckedChanged() {
                // The app reads the preference when it starts; the receiver follows it from now on.
                globalPreferences.edit().putBoolean("auto_logout", binding.autoSignOutSwitch.isChecked).apply()
                AutoLogoutReceiver.setAutoLogout(binding.autoSignOutSwitch.isChecked)
            }
        })
    }

    /**
     * Applies one offered flag to a row and its divider together, with the divider copying the
     * row's visibility. The click listener is set even on a hidden row, but a GONE view receives
     * no taps.
     */
    private fun show(row: View, divider: View, offered: Boolean, screen: Class<*>) {
        row.visibility = if (offered) View.VISIBLE else View.GONE
        divider.visibility = row.visibility
        // Each tap starts a new instance of the row's activity with no extras.
        row.setOnClickListener { startActivity(Intent(requireContext(), screen)) }
    }
}
