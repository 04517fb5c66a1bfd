package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.HomeScreenLayoutBinding
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.preference.SelectedAccountUsagePreferences
import coop.nisc.android.core.repository.user.UserProfileRepository
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.core.ui.dialog.PaperlessBillingDialogFragment
import coop.nisc.android.core.util.UtilProfile

import java.text.DateFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Home's dashboard. It shows the selected account (the one whose usage the member chose last, else
 * the first) with its amount due, due date and a pay button. The usage summary, gadgets, Wi-Fi and
 * Vote Now cards are not shown yet: their calls leave the dashboard as it is.
 */
class HomeDashboardFragment : BaseFragment() {

    /** What the dashboard asks of its screen. */
    interface HomeDashboardListener {
        fun swipeToRefresh()
        fun handleNoGadgets()
        fun accountPayButtonClicked(accounts: ArrayList<Account>, customers: ArrayList<Customer>)
        fun prepaidPayButtonClicked(prepaidAccounts: ArrayList<Account>)
    }

    private var binding: HomeScreenLayoutBinding? = null
    private var accounts: ArrayList<Account>? = null
    private var customers: ArrayList<Customer> = ArrayList()

    private val listener: HomeDashboardListener?
        get() = activity as? HomeDashboardListener

    override fun getPageName(): String = "Home"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = HomeScreenLayoutBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.voteNowButton.visibility = View.GONE
        binding.swipeContainer.setOnRefreshListener { listener?.swipeToRefresh() }
        showAccountOverview()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @Suppress("UNUSED_PARAMETER")
    fun setBillPayData(
        accounts: ArrayList<Account>?,
        customers: ArrayList<Customer>?,
        paymentExtensions: ArrayList<PaymentExtension>?,
        summaries: ArrayList<ConsumerReadMeterSummary>?,
    ) {
        this.accounts = accounts
        this.customers = customers ?: ArrayList()
        binding?.swipeContainer?.isRefreshing = false
        showAccountOverview()
    }

    private fun showAccountOverview() {
        val binding = binding ?: return
        val accounts = accounts ?: return
        val container = binding.accountOverviewCont
        container.removeAllViews()
        val account = selectedAccount(accounts) ?: return
        val overview = layoutInflater.inflate(R.layout.home_account_overview, container, false)
        val summary = account.summary
        overview.findViewById<TextView>(R.id.home_account_number).text =
            getString(R.string.home_text_account_number, summary.persAcctNbr ?: summary.id.acctNbr.toString())
        overview.findViewById<TextView>(R.id.home_account_amount_due).text =
            getString(R.string.home_text_amount_due, NumberFormat.getCurrencyInstance(Locale.US).format(summary.totalAmtDue))
        overview.findViewById<TextView>(R.id.home_account_due_date).text = formatDueDate(summary.dueDate)
        overview.findViewById<Button>(R.id.home_account_pay_button).setOnClickListener {
            listener?.accountPayButtonClicked(accounts, customers)
        }
        container.addView(overview)
    }

    private fun selectedAccount(accounts: List<Account>): Account? {
        val selectedId = SelectedAccountUsagePreferences.getAccountID(
            requireContext(), injector.getInstance(PreferenceManager::class.java))
        return accounts.firstOrNull { it.summary.id.acctNbr == selectedId }
            ?: accounts.minByOrNull { it.summary.id.acctNbr ?: 0L }
    }

    private fun formatDueDate(dueDate: String?): String {
        val date = dueDate?.let {
            try {
                SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it)
            } catch (e: ParseException) {
                null
            }
        } ?: return getString(R.string.home_text_no_due_date)
        return getString(R.string.home_text_due_date, DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(date))
    }

    // region paperless prompt
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asked once when Home opens after a log-in (a restored screen keeps its dialog).
        if (savedInstanceState == null) promptPaperlessBillsIfNeeded()
    }

    private fun promptPaperlessBillsIfNeeded() {
        val loginResponse = activity?.intent?.getParcelableExtra<LoginResponse>(IntentExtra.LOGIN_RESPONSE) ?: return
        val preferences = injector.getInstance(PreferenceManager::class.java).providerPreferences
        val promptedUsersKey = "paperlessBillingPromptedUsers"
        viewLifecycleOwner.lifecycleScope.launch {
            val profile = try {
                injector.getInstance(UserProfileRepository::class.java).get()
            } catch (e: Exception) {
                return@launch
            }
            val settings = coopConfiguration.settings
            if (!UtilProfile.shouldPromptPaperBills(loginResponse, settings, preferences, profile)) return@launch
            val promptedUsers = preferences.getStringSet(promptedUsersKey, null).orEmpty()
            preferences.edit().putStringSet(promptedUsersKey, promptedUsers + profile.emailAddress.orEmpty()).apply()
            PaperlessBillingDialogFragment.newInstance(settings.paperBillsPrompt, true)
                .show(parentFragmentManager, "paperlessBillingPrompt")
        }
    }
    // endregion

    @Suppress("UNUSED_PARAMETER")
    fun setupWifi(forceRefresh: Boolean) {
    }

    fun initGadgets() {
    }

    fun setupGadgets() {
    }

    fun setupVoteNow() {
    }

    fun addServiceOverviewOptionsIfEnabled() {
    }

    fun hideUsageContainer() {
        binding?.usageContainer?.visibility = View.GONE
    }

    @Suppress("UNUSED_PARAMETER")
    fun getHomeScreenBidgelyData(accountId: String, serviceLocationId: String?, industry: String?) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun getHomeScreenUsageData(
        forceRefresh: Boolean,
        accountId: String,
        serviceLocationId: String?,
        industry: String?,
        hasPreviouslySelectedAccount: Boolean,
        validAccounts: ArrayList<Account>,
    ) {
    }
}
