/*
 * Shows the round-up enrollment fragment. If the configuration has non-empty round-up terms text
 * and acceptedTerms is false, a terms dialog is placed over the fragment. Accepting dismisses the
 * dialog, sets acceptedTerms and records acceptance through UtilTermsAndConditions; declining
 * dismisses it and finishes the activity. acceptedTerms survives recreation through the saved
 * state. The dialog is looked up by tag, so a restored dialog is not shown twice and gets this
 * activity back as its listener. The title is the configured program name, or a default string
 * when that name is null or empty.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes
import coop.nisc.android.core.pojo.userprofile.UserProfileManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.ui.dialog.TermsAndConditionsDialogFragment
import coop.nisc.android.core.ui.fragment.RoundUpEnrollmentFragment
import coop.nisc.android.core.util.UtilTermsAndConditions
import javax.inject.Inject

class RoundUpEnrollmentActivity : BaseSinglePaneActivity(),
    TermsAndConditionsDialogFragment.OnTermsAndConditionsButtonClickedListener {

    @Inject
    lateinit var configuration: CoopConfiguration

    @Inject
    lateinit var userProfileManager: UserProfileManager

    /**
     * Built only in createTerms, then handed to the dialog.
     */
    private var termsAndConditionsSettings: TermsAndConditionsSettings? = null
    /**
     * Set true only by onAcceptBtnClicked; read on recreation to skip the dialog.
     */
    private var acceptedTerms = false

    override fun onCreatePane(): Fragment = RoundUpEnrollmentFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // A missing key reads as false.
            acceptedTerms = savedInstanceState.getBoolean(TERMS_ACCEPTED)
        }

        coopConfiguration.settings.mobileRoundupSettings?.roundupTermsAndConditions?.apply {
            // Null or empty terms text skips the dialog entirely, so the fragment is shown with no
            // terms step.
            if (isNotEmpty() && !acceptedTerms) {
                createTerms(this)
            }
        }

        // The listener is lost on rotation, this resets it
        val dialogFragment =
            supportFragmentManager.findFragmentByTag(TERMS_AND_CONDITIONS_DIALOG_TAG) as TermsAndConditionsDialogFragment?
        if (dialogFragment != null) {
            // A dialog restored by the fragment manager after rotation no longer has this activity
            // as its listener, so button clicks would go nowhere without this.
            dialogFragment.setOnTermsAndConditionsButtonClickedListener(this)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val programName = coopSettings.mobileRoundupSettings?.programName
        // Both null and "" take the default program-name resource.
        if (programName.isNullOrEmpty()) {
            setTitle(R.string.round_up_default_program_name)
        } else {
            title = programName
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(TERMS_ACCEPTED, acceptedTerms)
    }

    override fun onAcceptBtnClicked(termsAndConditions: List<TermsAndConditionsSettings>) {
        dismissTermsDialog()
        acceptedTerms = true
        // Called after the flag is set; persists acceptance of the list the dialog passes back,
        // using the preference and user profile managers.
        UtilTermsAndConditions.acceptTerms(termsAndConditions, preferenceManager, userProfileManager)
    }

    override fun onDeclineBtnClicked(termsAndConditions: List<TermsAndConditionsSettings>) {
        dismissTermsDialog()
        // Declining leaves enrollment without showing it.
        finish()
    }

    private fun dismissTermsDialog() {
        val dialogFragment =
            supportFragmentManager.findFragmentByTag(TERMS_AND_CONDITIONS_DIALOG_TAG) as TermsAndConditionsDialogFragment?
        dialogFragment?.dismiss()
        // Runs even when no dialog with the tag was found.
        removeLoading()
    }

    /**
     * Rebuilds the settings on every call, including after rotation while terms are still
     * unaccepted.
     */
    private fun createTerms(termsAndConditionString: String?) {
        termsAndConditionsSettings = TermsAndConditionsSettings()
        termsAndConditionsSettings!!.termsType = TermsAndConditionsTypes.SMARTHUB_MOBILE_ROUNDUP
        termsAndConditionsSettings!!.termsAndConditionsText = termsAndConditionString
        termsAndConditionsSettings!!.title = getString(R.string.terms_and_conditions_title)

        // After recreation the restored dialog already has this tag, so this check keeps a second
        // copy from being shown.
        if (supportFragmentManager.findFragmentByTag(TERMS_AND_CONDITIONS_DIALOG_TAG) == null) {
            val dialogFragment = TermsAndConditionsDialogFragment.newInstance(
                termsAndConditionsSettings
            )

            dialogFragment.setOnTermsAndConditionsButtonClickedListener(this)
            dialogFragment.show(supportFragmentManager, TERMS_AND_CONDITIONS_DIALOG_TAG)
        }
    }

    companion object {
        private const val TERMS_ACCEPTED = "termsAccpeted"
        private const val TERMS_AND_CONDITIONS_DIALOG_TAG = "TermsAndConditionsDialogFragment"
    }
}
