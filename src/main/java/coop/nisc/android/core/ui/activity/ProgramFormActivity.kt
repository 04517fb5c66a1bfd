/*
 * Hosts the program_forms navigation graph, which starts on service location selection. When a
 * location is picked, serviceLocationSelected reads the program group from the launching intent.
 * It then navigates to the program form selection with the customer, account and service location
 * numbers. onlyAccount records whether the chosen account was the only one; it is saved and
 * restored across recreation. When it is true, back from the form selection finishes the activity
 * instead of going to the default back handling. A missing program group is logged and shown as a
 * generic error dialog, and the activity stays open.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import coop.nisc.android.core.R
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.ui.fragment.ServiceLocationSelectionFragment
import coop.nisc.android.core.ui.fragment.ServiceLocationSelectionFragmentDirections

/**
 * Activity uses nav graph program_forms.xml
 */
class ProgramFormActivity : BaseNavigationActivity(), ServiceLocationSelectionFragment.AccountListContext {

    /**
     * Becomes true only in serviceLocationSelected, just before navigating; onBackPressed reads
     * it.
     */
    private var onlyAccount = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Without this restore the flag falls back to false after recreation, and back from
            // the form selection would then go to the default handling.
            onlyAccount = savedInstanceState.getBoolean(ONLY_ACCOUNT_KEY, false)
        }
    }

    override fun onCreateNavHostFragment(): NavHostFragment {
        setTitle(R.string.account_title_default_account_selection)
        // The bundle from argsForSelectServiceLocationFragment becomes the graph's start
        // arguments.
        return NavHostFragment.create(R.navigation.program_forms, argsForSelectServiceLocationFragment)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so the value is in the bundle the framework saves.
        outState.putBoolean(ONLY_ACCOUNT_KEY, onlyAccount)
        super.onSaveInstanceState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With a single account, back from the program form selection leaves the activity
        if (onlyAccount) {
            navController.currentDestination?.let { currentDestination ->
                if (currentDestination.id == R.id.programFormSelect) {
                    // Close activity
                    finish()
                    // The return keeps super.onBackPressed from also running after finish.
                    return
                }
            }
        }

        super.onBackPressed()
    }

    override fun accountListDialogCanceled() {
        // Account selection was canceled, so close activity
        finish()
    }

    override fun serviceLocationSelected(
        selectedAccount: Account,
        serviceLocation: ServiceLocation,
        onlyAccount: Boolean
    ) {
        // A null extras bundle and a null program group both throw the same IllegalStateException.
        // The catch below turns it into a log entry and an error dialog rather than a crash.
        try {
            val bundle = intent?.extras
            bundle?.let {
                // The "programGroup" key must match what the launching code put in the extras.
                val programGroup =
                    bundle.getParcelable<ProgramManagementFormGroup>("programGroup")

                programGroup?.let {
                    // Navigate to program forms screen
                    val custNbr = selectedAccount.summary.id.custNbr
                    val acctNbr = selectedAccount.summary.id.acctNbr
                    val serviceLoc = serviceLocation.serviceLocationId.serviceLocation
                    val action = ServiceLocationSelectionFragmentDirections.toProgramFormSelect(
                        programGroup,
                        custNbr,
                        acctNbr,
                        serviceLoc
                    )
                    // Set before navigate so the flag is already current once the destination is
                    // programFormSelect.
                    this.onlyAccount = onlyAccount
                    navController.navigate(action)
                } ?: throw IllegalStateException("Provided program group argument was null")
            } ?: throw IllegalStateException("Provided program group argument was null")
        } catch (e: IllegalStateException) {
            Logger.e(ProgramFormActivity::class.java, e.message, e)
            showGenericErrorDialog(getString(R.string.generic_dialog_msg_error))
        }
    }

    /**
     * Built fresh on each read with fixed flags: single-account search on, payment search and
     * payment mode off, payment source included, and a null first argument.
     */
    private val argsForSelectServiceLocationFragment: Bundle
        get() {
            val searchForSingleAccount = true
            val searchForPayment = false
            val isForPayment = false
            val includePaymentSource = true
            return ServiceLocationSelectionFragment.getArgsBundle(
                null,
                searchForSingleAccount,
                searchForPayment,
                isForPayment,
                includePaymentSource
            )
        }

    /**
     * Returns a new empty list on every call.
     */
    override fun getServiceTypeToDisplay(): List<String> = ArrayList()

    companion object {
        private const val ONLY_ACCOUNT_KEY = "onlyAccount"
    }
}
