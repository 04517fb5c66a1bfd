/*
 * Hosts the security settings pane and carries out the two-factor contact changes its child
 * screens report. saveContact and deleteContact both pass the registered email as the user to
 * TwoFactorAuthViewModel. Only the delete result is observed here: a progress dialog while it
 * runs, a pop back to the settings on success and an error dialog on failure.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.ui.fragment.AddTwoFactorAuthFragment
import coop.nisc.android.core.ui.fragment.DeleteTwoFactorAuthFragment
import coop.nisc.android.core.ui.fragment.SecuritySettingsFragment
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TwoFactorAuthViewModel

/**
 * The member's security settings ([SecuritySettingsFragment]); the two-factor screens it opens
 * hand their contact to this activity, which saves or deletes it through [TwoFactorAuthViewModel].
 */
class SecuritySettingsActivity : BaseSinglePaneActivity(R.string.security_settings_title),
    AddTwoFactorAuthFragment.AddTwoFactorListener, DeleteTwoFactorAuthFragment.DeleteTwoFactorListener {

    private val twoFactorAuthViewModel: TwoFactorAuthViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate with the activity as owner, so the delete result is delivered
        // only while the activity is started.
        twoFactorAuthViewModel.liveDeleteContact.observe(this, LoadableResourceObserver(
            {
                removeProgress(TAG_DELETING)
                // Back to the security settings, past the dialogs shown over the delete screen.
                supportFragmentManager.popBackStack(SecuritySettingsFragment.DELETE_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            },
            {
                removeProgress(TAG_DELETING)
                // The error dialog uses GENERIC_ERROR_TAG, unlike the progress dialog's own
                // TAG_DELETING.
                showMessageDialog(getString(R.string.generic_dialog_title_error),
                    getString(R.string.manage_two_factor_auth_error_delete_contact), false, GENERIC_ERROR_TAG)
            },
            { showProgressDialog(null, getString(R.string.generic_dialog_msg_loading), false, false, TAG_DELETING) }
        ))
    }

    override fun onCreatePane(): Fragment = SecuritySettingsFragment()

    override fun saveContact(twoFactorContact: TwoFactorContact) {
        twoFactorAuthViewModel.saveContact(user(), twoFactorContact)
    }

    override fun deleteContact(twoFactorContact: TwoFactorContact) {
        twoFactorAuthViewModel.deleteContact(user(), twoFactorContact)
    }

    /**
     * The provider preferences' registered email, or an empty string when none is stored.
     */
    private fun user(): String = preferenceManager.providerPreferences.registeredEmail.orEmpty()

    private companion object {
        // Shared by showProgressDialog and removeProgress so the deleting dialog is the one
        // removed.
        const val TAG_DELETING = "deletingTwoFactorContact"
    }
}
