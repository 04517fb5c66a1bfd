/*
 * Lets the user pick an account and service location, then opens trouble-ticket creation for that
 * choice. onCreate shows a loading state and, unless the selection fragment already exists, loads
 * and filters accounts on the IO dispatcher through getSISAccounts, then switches to the main
 * thread for showSelectAccount. showSelectAccount either shows a no-accounts message or installs
 * ServiceLocationSelectionFragment, which reports back through the AccountListContext callbacks. A
 * selection either shows the DNP dialog or starts TroubleTicketCreateActivity, forwarding
 * root-activity extras so that screen can return where the flow began. filteredAccounts is written
 * by the background load and must be assigned before showSelectAccount reads it.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.dialog.TroubleTicketDnpMessageDialogFragment
import coop.nisc.android.core.ui.fragment.ServiceLocationSelectionFragment
import coop.nisc.android.core.util.FragmentTags
import coop.nisc.android.core.util.UtilAccount
import java.io.Serializable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectServiceLocationForTroubleReportActivity() : BaseActivity(),
    ServiceLocationSelectionFragment.AccountListContext {

    @Inject
    lateinit var accountRetrievalModel: AccountRetrievalModel

    /**
     * Assigned inside the coroutine launched in onCreate; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var filteredAccounts: ArrayList<Account>

    /**
     * Returns a new empty list on every call, never null.
     */
    override fun getServiceTypeToDisplay(): List<String>? = ArrayList()

    /**
     * Cancelling the selection ends this activity without setting a result.
     */
    override fun accountListDialogCanceled() {
        finish()
    }

    override fun serviceLocationSelected(
        selectedAccount: Account,
        serviceLocation: ServiceLocation,
        onlyAccount: Boolean,
    ) {
        // Accounts flagged isDnp never reach ticket creation; they get the DNP dialog instead.
        if (selectedAccount.summary.isDnp) {
            // Show DNP dialog.
            if (supportFragmentManager.findFragmentByTag("TroubleTicketDnpMessageDialogFragment") == null) {
                var account: Account? = selectedAccount // Default: pass the account along

                // If the configuration or its settings are null, the account is still passed.
                // Example: allowPayBill true with acceptCreditCard and acceptCheckPayment both
                // false gives a null account.
                coopConfiguration?.settings?.let { settings ->
                    if (!settings.allowPayBill || (!settings.acceptCreditCard && !settings.acceptCheckPayment)) {
                        // Bill payment isn't possible; just use the phone number
                        account = null
                    }
                }

                val dialog = TroubleTicketDnpMessageDialogFragment.newInstance(
                    onlyAccount,
                    coopConfiguration?.phoneNumber,
                    account
                )
                showDialogFragment(dialog, "TroubleTicketDnpMessageDialogFragment")
            }
        } else {
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing TroubleTicketCreateActivity in the task,
            // clearing what sits above it, instead of stacking another copy.
            val troubleActivity = Intent(this, TroubleTicketCreateActivity::class.java)
                .putExtra("coop.nisc.android.core.Account", selectedAccount)
                .putExtra("coop.nisc.android.core.ServiceLocation", serviceLocation)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)


            // Each extra is copied only when present. TroubleTicketCreateActivity.goToRootActivity
            // reads these same keys and falls back to HomeActivity when they are absent.
            intent?.extras?.let {
                val rootActivityClass: Serializable? = it.getSerializable("coop.nisc.android.core.internalLinkRootActivity")
                if (rootActivityClass != null) {
                    troubleActivity.putExtra("coop.nisc.android.core.internalLinkRootActivity", rootActivityClass)
                }

                val bundleDataRootActivity = it.getBundle("coop.nisc.android.core.bundleDataRootActivity")
                if (bundleDataRootActivity != null) {
                    troubleActivity.putExtra("coop.nisc.android.core.bundleDataRootActivity", bundleDataRootActivity)
                }
            }

            startActivity(troubleActivity)
        }
    }

    private fun trackPage(): Unit = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // trackPage runs only on first creation, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            trackPage()
        }

        setContentView(R.layout.activity_singlepane_empty)
        setTitle(R.string.account_title_default_account_selection)
        showLoading()

        val selectAccountFragment =
            supportFragmentManager.findFragmentByTag(FragmentTags.SELECT_ACCOUNT_FOR_TROUBLE_REPORT)
        // After recreation the fragment manager restores the fragment under this tag, so accounts
        // are not reloaded.
        if (selectAccountFragment == null) {
            // The load runs on the IO dispatcher; lifecycleScope cancels it if the activity is
            // destroyed first.
            lifecycleScope.launch(Dispatchers.IO) {
                // Filter accounts based on whether or not SIS is configured or using TMS communications services.
                filteredAccounts = getSISAccounts()

                // Show the account selection on the main thread.
                withContext(Dispatchers.Main) {
                    showSelectAccount()
                }
            }

        }
    }

    internal fun showSelectAccount() {
        // An empty result, including any failed load, shows the no-accounts message instead of the
        // selection fragment.
        if (filteredAccounts.isEmpty()) {
            showMessage(null, getString(R.string.bill_pay_dialog_no_accounts), true)
        } else {
            val fragment = ServiceLocationSelectionFragment.createInstance(
                AccountServiceMap(filteredAccounts),
                false,
                false,
                false,
                false
            )
            // commitAllowingStateLoss lets the commit go through even if state was saved while the
            // load was running, at the risk of losing this transaction on restore.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.root_container,
                    fragment,
                    FragmentTags.SELECT_ACCOUNT_FOR_TROUBLE_REPORT
                )
                .commitAllowingStateLoss()
            removeLoading()
        }
    }

    /**
     * Fetches accounts and keeps a subset based on coop configuration; the result is empty when
     * neither the "SIS" branch nor the tmsAvailable branch applies.
     */
    private suspend fun getSISAccounts(): ArrayList<Account> {

        // A null accounts list becomes an empty list. A DataProviderException is logged and
        // returns an empty list at once; other exceptions propagate to the coroutine.
        val accountList: ArrayList<Account> = try {
            accountRetrievalModel.getAccounts(
                false,
                true,
                false,
                null,
                null
            ).accounts ?: ArrayList()
        } catch (dpe: DataProviderException) {
            Logger.e(
                this@SelectServiceLocationForTroubleReportActivity::class.java,
                "Error occurred retrieving acocunts."
            )
            return ArrayList()
        }
        val filteredAccounts = ArrayList<Account>()

        // Only SIS accounts for SIS coops
        if (coopConfiguration!!.availableSystems.contains("SIS")) {
            // Keeps only accounts whose system of record is TELECOM; accounts with a null systemID
            // are dropped.
            for (account in accountList) {
                if (account.summary.id.systemID?.systemOfRecord == SystemOfRecord.TELECOM) {
                    filteredAccounts.add(account)
                }
            }
        } else if (coopConfiguration!!.settings.tmsAvailable) {
            // Filter to accounts that have a TMS communication service.
            withContext(Dispatchers.Main) {
                // The loading UI must be touched on the main thread, so this hops from the IO
                // dispatcher and back.
                showLoading()
            }
            try {
                // A null result throws at !! before the loop runs and is caught below, so the
                // filtered list comes back empty.
                val commsFilter = configurationManager.getTmsCommunicationServiceTypes(accountList)!!
                // mapNotNull drops service types that lack a communicationService or an accountId.
                val accountIdsWithCommsService = commsFilter.mapNotNull { communicationServiceType ->
                    communicationServiceType.communicationService?.accountId
                }

                accountList.forEach { account ->
                    if (accountIdsWithCommsService.contains(account.summary.id.acctNbr.toString())) {
                        filteredAccounts.add(account)
                    }
                }
            } catch (ex: Exception) {
                Logger.e(
                    this@SelectServiceLocationForTroubleReportActivity::class.java,
                    "Error occured when getting communication services to filter sis accounts. Returning empty array instead."
                )
            }
        }

        // The filtered list goes through UtilAccount.getUniqueAccounts and is copied into a new
        // ArrayList.
        return ArrayList(UtilAccount.getUniqueAccounts(filteredAccounts))
    }
}
