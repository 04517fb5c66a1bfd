/*
 * Drives the home screen's cards, with the hosting activity pushing data in through public
 * methods: setBillPayData for accounts, then setupGadgets, setupVoteNow and the usage loaders.
 * Every show method clears its container and rebuilds it, so repeated calls replace content rather
 * than add to it. Network and database work runs in viewLifecycleOwner.lifecycleScope, with I/O on
 * Dispatchers.IO and results applied on the main thread. binding is null between onDestroyView and
 * the next onCreateView, and every entry point returns early then. The account data fields outlive
 * the view, so a recreated view redraws them.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import androidx.lifecycle.lifecycleScope

import coop.nisc.android.core.R
import coop.nisc.android.core.comparator.GadgetComparator
import coop.nisc.android.core.database.repository.HomeScreenUsageRepository
import coop.nisc.android.core.databinding.HomeScreenLayoutBinding
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.gadget.CustomGadget
import coop.nisc.android.core.pojo.gadget.Gadget
import coop.nisc.android.core.pojo.gadget.InternalLinkDestination
import coop.nisc.android.core.pojo.gadget.InternalLinkGadget
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.pojo.usage.HomeScreenUsage
import coop.nisc.android.core.pojo.usage.bidgely.BidgelyWidgetType
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.preference.SelectedAccountUsagePreferences
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.server.provider.HomeScreenUsageProvider
import coop.nisc.android.core.server.provider.ImageProvider
import coop.nisc.android.core.smarthubwifi.pojo.Cpe
import coop.nisc.android.core.smarthubwifi.pojo.MemberLoginPayload
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFICpeSelectActivity
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIManageDevicesHomeActivity
import coop.nisc.android.core.ui.activity.CustomGadgetWebViewActivity
import coop.nisc.android.core.ui.activity.VoteSelectMemberActivity
import coop.nisc.android.core.viewmodel.VoteNowViewModel
import coop.nisc.android.core.util.InternalLinking.InternalLink

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.math.BigDecimal
import coop.nisc.android.core.repository.user.UserProfileRepository
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.core.ui.dialog.PaperlessBillingDialogFragment
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilProfile

import java.text.DateFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Home's dashboard. It shows the selected account (the one whose usage the member chose last, else
 * the first) with its amount due, due date and a pay button; the usage summary of the account the
 * screen picks (last 30 days against the 30 before); the utility's gadgets in priority order; and,
 * when the utility offers Wi-Fi and the member has a gateway, the entry to manage its devices.
 */
class HomeDashboardFragment : BaseFragment() {

    /** What the dashboard asks of its screen. */
    interface HomeDashboardListener {
        fun swipeToRefresh()
        fun handleNoGadgets()
        fun accountPayButtonClicked(accounts: ArrayList<Account>, customers: ArrayList<Customer>)
        fun prepaidPayButtonClicked(prepaidAccounts: ArrayList<Account>)
    }

    /**
     * Null whenever there is no view; every method that touches views checks it first.
     */
    private var binding: HomeScreenLayoutBinding? = null
    /**
     * Null until setBillPayData; showAccountOverview draws nothing while it is null.
     */
    private var accounts: ArrayList<Account>? = null
    /**
     * Never null, so it can be passed straight to the pay button and internal links.
     */
    private var customers: ArrayList<Customer> = ArrayList()
    private var paymentExtensions: ArrayList<PaymentExtension>? = null
    private var summaries: ArrayList<ConsumerReadMeterSummary>? = null
    /**
     * Empty until initGadgets runs, which must happen before setupGadgets.
     */
    private var gadgets: List<Gadget> = emptyList()

    /**
     * Null when detached or when the activity does not implement the interface; calls through it
     * are then skipped.
     */
    private val listener: HomeDashboardListener?
        get() = activity as? HomeDashboardListener

    override fun getPageName(): String = "Home"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = HomeScreenLayoutBinding.inflate(inflater, container, false)
        this.binding = binding
        // Hidden until setupVoteNow shows it; setupGadgets relies on that visibility.
        binding.voteNowButton.visibility = View.GONE
        binding.swipeContainer.setOnRefreshListener { listener?.swipeToRefresh() }
        // Redraws accounts already received when the view is recreated, because the fields survive
        // onDestroyView.
        showAccountOverview()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gadgets are sorted here, before the activity calls setupGadgets.
        initGadgets()
        setupWifi(false)
        // Asked once when Home opens after a log-in (a restored screen keeps its dialog).
        if (savedInstanceState == null) promptPaperlessBillsIfNeeded()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that coroutines and callbacks finishing after the view is gone find null and
        // stop.
        binding = null
    }

    fun setBillPayData(
        accounts: ArrayList<Account>?,
        customers: ArrayList<Customer>?,
        paymentExtensions: ArrayList<PaymentExtension>?,
        summaries: ArrayList<ConsumerReadMeterSummary>?,
    ) {
        this.accounts = accounts
        this.customers = customers ?: ArrayList()
        this.paymentExtensions = paymentExtensions
        this.summaries = summaries
        // New data ends any pull-to-refresh spinner.
        binding?.swipeContainer?.isRefreshing = false
        showAccountOverview()
    }

    private fun showAccountOverview() {
        val binding = binding ?: return
        val accounts = accounts ?: return
        val container = binding.accountOverviewCont
        // Cleared before any early return below, so an empty selection leaves the container empty;
        // setupGadgets reads childCount == 0 as no accounts shown.
        container.removeAllViews()
        val account = selectedAccount(accounts) ?: return
        val overview = layoutInflater.inflate(R.layout.home_account_overview, container, false)
        val summary = account.summary
        overview.findViewById<TextView>(R.id.home_account_number).text =
            getString(R.string.home_text_account_number, summary.persAcctNbr ?: summary.id.acctNbr.toString())
        // Always formatted as US currency, whatever the device locale.
        overview.findViewById<TextView>(R.id.home_account_amount_due).text =
            getString(R.string.home_text_amount_due, NumberFormat.getCurrencyInstance(Locale.US).format(summary.totalAmtDue))
        overview.findViewById<TextView>(R.id.home_account_due_date).text = formatDueDate(summary.dueDate)
        overview.findViewById<Button>(R.id.home_account_pay_button).setOnClickListener {
            // The pay button hands over every account and customer, not only the one shown.
            listener?.accountPayButtonClicked(accounts, customers)
        }
        container.addView(overview)
        // Prepaid rows are only redrawn when a selected account exists, because the return above
        // skips this call.
        showPrepaidBalances(accounts)
    }

    /**
     * The prepaid accounts' credit, where the utility shows prepaid accounts, and a button to the
     * prepaid balances, where credit is added.
     */
    private fun showPrepaidBalances(accounts: ArrayList<Account>) {
        val binding = binding ?: return
        val container = binding.prepaidAccountCont
        // Cleared before the checks, so turning the setting off or losing the prepaid accounts
        // removes old rows.
        container.removeAllViews()
        val prepaidAccounts = UtilAccount.getPrepaidAccounts(accounts)
        if (!coopConfiguration.settings.showPrepaidAccounts || prepaidAccounts.isEmpty()) return
        container.orientation = LinearLayout.VERTICAL
        for (account in prepaidAccounts.sortedBy { it.summary.id.acctNbr }) {
            container.addView(TextView(requireContext()).apply {
                // The balance is negated for display: a balance of -25.00 is shown as a credit of
                // 25.00.
                text = getString(R.string.home_text_prepaid_balance, account.summary.id.acctNbr.toString(),
                    getString(R.string.bill_pay_text_prepaid_credit, UtilCurrency.formatCurrency(account.summary.accountBalance.negate())))
            })
        }
        container.addView(Button(requireContext()).apply {
            id = R.id.home_prepaid_balances_button
            setText(R.string.prepay_balances_title)
            setOnClickListener { listener?.prepaidPayButtonClicked(prepaidAccounts) }
        })
    }

    /**
     * Prefers the account whose number matches the stored usage selection; otherwise the lowest
     * account number, with a missing number counted as 0. For example, numbers 300 and 120 with no
     * stored match give 120; an empty list gives null.
     */
    private fun selectedAccount(accounts: List<Account>): Account? {
        val selectedId = SelectedAccountUsagePreferences.getAccountID(
            requireContext(), injector.getInstance(PreferenceManager::class.java))
        return accounts.firstOrNull { it.summary.id.acctNbr == selectedId }
            ?: accounts.minByOrNull { it.summary.id.acctNbr ?: 0L }
    }

    /**
     * A yyyy-MM-dd string becomes a medium US date; a null or unparseable value gives the
     * no-due-date text.
     */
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
    private fun promptPaperlessBillsIfNeeded() {
        // The log-in response is only in the activity's intent after a log-in, so other openings
        // of Home never prompt.
        val loginResponse = activity?.intent?.getParcelableExtra<LoginResponse>(IntentExtra.LOGIN_RESPONSE) ?: return
        val preferences = injector.getInstance(PreferenceManager::class.java).providerPreferences
        val promptedUsersKey = "paperlessBillingPromptedUsers"
        // Runs in the view's scope, so it is cancelled if the view goes away before the profile is
        // read; a failed profile read skips the prompt silently.
        viewLifecycleOwner.lifecycleScope.launch {
            val profile = try {
                injector.getInstance(UserProfileRepository::class.java).get()
            } catch (e: Exception) {
                return@launch
            }
            val settings = coopConfiguration.settings
            if (!UtilProfile.shouldPromptPaperBills(loginResponse, settings, preferences, profile)) return@launch
            // A new set is written instead of changing the one getStringSet returns, as
            // SharedPreferences requires. A member without an e-mail address adds an empty string.
            val promptedUsers = preferences.getStringSet(promptedUsersKey, null).orEmpty()
            // Saved before the dialog is shown, so the member counts as asked even if the dialog
            // never completes.
            preferences.edit().putStringSet(promptedUsersKey, promptedUsers + profile.emailAddress.orEmpty()).apply()
            PaperlessBillingDialogFragment.newInstance(settings.paperBillsPrompt, true)
                .show(parentFragmentManager, "paperlessBillingPrompt")
        }
    }
    // endregion

    /**
     * Shows the Wi-Fi entry when the utility offers Wi-Fi and the member's Wi-Fi log-in finds a
     * gateway. The Wi-Fi token and "wifiManageableDevices" are kept in the provider preferences
     * (the screen and the drawer read them); [forceRefresh] logs in to Wi-Fi again.
     */
    @Suppress("UNUSED_PARAMETER")
    fun setupWifi(forceRefresh: Boolean) {
        val binding = binding ?: return
        // Hidden first, so a disabled feature, a failure or zero gateways all leave it hidden.
        binding.wifiContainer.visibility = View.GONE
        // A null coopDetail counts as Wi-Fi not offered.
        if (coopDetail?.smarthubWifiEnabled != true) return
        val preferences = injector.getInstance(PreferenceManager::class.java).providerPreferences
        val provider = injector.getInstance(WIFISetupProvider::class.java)
        val oAuthRepository = injector.getInstance(OAuthRepository::class.java)
        // Logs in first when asked, storing the new access token, then reads the subscriber's
        // gateways; a null list becomes empty.
        fun gateways(logIn: Boolean): List<Cpe> {
            if (logIn) {
                val token = provider.memberLogin(MemberLoginPayload(oAuthRepository.getOAuthToken()))
                preferences.edit().putString(WIFI_TOKEN, token.accessToken).apply()
            }
            return provider.getSubscribers().cpes.orEmpty()
        }
        // Logs in when forced or when no token is stored; otherwise the stored token is tried
        // first.
        val logIn = forceRefresh || preferences.getString(WIFI_TOKEN, "").isNullOrEmpty()
        viewLifecycleOwner.lifecycleScope.launch {
            val cpes = withContext(Dispatchers.IO) {
                try {
                    // A kept token that no longer works gets one new log-in.
                    runCatching { gateways(logIn) }.getOrElse { if (logIn) throw it else gateways(true) }
                } catch (e: Exception) {
                    Logger.w(HomeDashboardFragment::class.java, "No Wi-Fi for this member", e)
                    emptyList()
                }
            }
            // The flag is written even on failure, where it becomes false, so readers of the
            // preferences never see a stale true.
            preferences.edit().putBoolean(WIFI_MANAGEABLE_DEVICES, cpes.isNotEmpty()).apply()
            showWifi(cpes)
        }
    }

    private fun showWifi(cpes: List<Cpe>) {
        val container = binding?.wifiContainer ?: return
        container.removeAllViews()
        if (cpes.isEmpty()) return
        val wifi = layoutInflater.inflate(R.layout.home_wifi, container, false)
        wifi.findViewById<TextView>(R.id.home_wifi_devices).text =
            getString(R.string.home_text_wifi_devices, cpes.sumOf { it.connectedDeviceCount })
        wifi.findViewById<Button>(R.id.home_wifi_manage_button).setOnClickListener {
            // One gateway opens its devices; more open the gateway picker first.
            val intent = if (cpes.size == 1) {
                // The single gateway's id travels under the "cpeId" extra.
                Intent(requireContext(), WIFIManageDevicesHomeActivity::class.java).putExtra("cpeId", cpes[0].cpeId)
            } else {
                Intent(requireContext(), WIFICpeSelectActivity::class.java)
            }
            startActivity(intent)
        }
        container.addView(wifi)
        container.visibility = View.VISIBLE
    }

    /** Reads the gadgets of the utility's configuration, in priority order (then by title). */
    fun initGadgets() {
        // A sorted copy; the configuration's own list is left as it is.
        gadgets = coopConfiguration.gadgets.sortedWith(GadgetComparator())
    }

    /**
     * Shows the gadgets that lead somewhere: a custom gadget with its web address, an internal
     * link gadget with a destination the app knows. With none, and no account or Vote now shown
     * either, the screen is told.
     */
    fun setupGadgets() {
        val binding = binding ?: return
        val holder = binding.customGadgetHolder
        holder.removeAllViews()
        // Any other gadget type is never shown.
        val shown = gadgets.filter {
            when (it) {
                is CustomGadget -> !it.webUrl.isNullOrEmpty()
                is InternalLinkGadget -> InternalLinkDestination.values().any { destination ->
                    destination.name == it.internalLinkDestination && destination != InternalLinkDestination.UNKNOWN_DESTINATION
                }
                else -> false
            }
        }
        if (shown.isEmpty()) {
            holder.visibility = View.GONE
            // The accounts (set before the gadgets) and Vote now are something to show too.
            if (binding.accountOverviewCont.childCount == 0 && binding.voteNowButton.visibility != View.VISIBLE) {
                listener?.handleNoGadgets()
            }
            return
        }
        // One row with LinearLayout's default horizontal orientation holds every gadget.
        val row = LinearLayout(requireContext())
        for (gadget in shown) {
            val view = layoutInflater.inflate(R.layout.home_gadget, row, false)
            view.findViewById<TextView>(R.id.home_gadget_title).text = gadget.title
            // Icons load asynchronously; the title and click work before the icon arrives.
            loadGadgetIcon(gadget.iconUrl, view.findViewById(R.id.home_gadget_icon))
            view.setOnClickListener { openGadget(gadget) }
            row.addView(view)
        }
        holder.addView(row)
        holder.visibility = View.VISIBLE
    }

    private fun loadGadgetIcon(url: String, icon: ImageView) {
        // An empty address keeps the layout's default icon.
        if (url.isEmpty()) return
        // The application context is passed to the background load rather than the activity.
        val context = requireContext().applicationContext
        val imageProvider = injector.getInstance(ImageProvider::class.java)
        viewLifecycleOwner.lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                try {
                    imageProvider.getImage(context, url)
                } catch (e: Exception) {
                    Logger.w(HomeDashboardFragment::class.java, "Gadget icon not loaded: $url", e)
                    null
                }
            }
            // The coroutine is cancelled with the view, and a failed load leaves the icon
            // unchanged.
            bitmap?.let { icon.setImageBitmap(it) }
        }
    }

    private fun openGadget(gadget: Gadget) {
        when (gadget) {
            // A custom gadget opens its address in the browser when its settings say so (DisplayExternal),
            // else in the app's web page.
            is CustomGadget -> if (gadget.displayExternal) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(gadget.webUrl)))
            } else {
                startActivity(Intent(requireContext(), CustomGadgetWebViewActivity::class.java)
                    .putExtra(IntentExtra.CUSTOM_GADGET_INFO, gadget))
            }
            is InternalLinkGadget -> {
                // A gadget with no destination, or a destination that yields no intent, does
                // nothing when tapped.
                val link = InternalLink.create(gadget.internalLinkDestination ?: return)
                // Missing accounts are passed as an empty list; the other lists are passed as they
                // are.
                val intent = link.getDestinationIntent(requireContext(), accounts ?: ArrayList(), customers,
                    coopConfiguration.settings, paymentExtensions, summaries) ?: return
                startActivity(intent)
            }
        }
    }

    /**
     * Shows the vote-now button (the screen calls this when the utility's settings enable it). It
     * opens the member picker with the members the log-in answer named (name to member id).
     */
    fun setupVoteNow() {
        val button = binding?.voteNowButton ?: return
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            // Read at tap time, so the latest stored members are used; with nothing stored, the
            // picker gets an empty map.
            val json = injector.getInstance(PreferenceManager::class.java).providerPreferences
                .getString(VoteNowViewModel.MEMBER_INFORMATIONS_KEY, null)
            val members: HashMap<String, String?> = json?.let {
                // The anonymous TypeToken subclass keeps the map's generic type for Gson.
                Gson().fromJson(it, object : TypeToken<HashMap<String, String?>>() {}.type)
            } ?: HashMap()
            startActivity(Intent(requireContext(), VoteSelectMemberActivity::class.java)
                .putExtra(IntentExtra.VOTE_NOW_MEMBER_INFORMATIONS, members))
        }
    }

    fun addServiceOverviewOptionsIfEnabled() {
    }

    fun hideUsageContainer() {
        binding?.usageContainer?.visibility = View.GONE
    }

    /**
     * The utility's energy breakdown (Bidgely) takes the usage place for an eligible electric or
     * gas service: its title and the utility's header text. The breakdown itself comes from
     * Bidgely's widget, which this screen does not load.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getHomeScreenBidgelyData(accountId: String, serviceLocationId: String?, industry: String?) {
        val container = binding?.usageContainer ?: return
        // Without Bidgely settings there is nothing to show, so the usage place is hidden.
        val settings = coopConfiguration.settings.mobileBidgelySettings ?: return hideUsageContainer()
        container.removeAllViews()
        val card = layoutInflater.inflate(R.layout.home_usage_summary, container, false)
        card.findViewById<TextView>(R.id.home_usage_title).setText(BidgelyWidgetType.USAGE_OVERVIEW.screenTitleResource)
        card.findViewById<TextView>(R.id.home_usage_current).text = BidgelyWidgetType.USAGE_OVERVIEW.getHeaderText(settings)
        container.addView(card)
        container.visibility = View.VISIBLE
    }

    /**
     * The usage of the account's service location over the last 30 days against the 30 before,
     * from the session's figures unless [forceRefresh], else from the server. Without a service
     * location or industry, or when the server has none, the usage place is hidden.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getHomeScreenUsageData(
        forceRefresh: Boolean,
        accountId: String,
        serviceLocationId: String?,
        industry: String?,
        hasPreviouslySelectedAccount: Boolean,
        validAccounts: ArrayList<Account>,
    ) {
        if (binding == null) return
        // Both a service location and an industry are needed to ask for usage.
        if (serviceLocationId.isNullOrEmpty() || industry.isNullOrEmpty()) return hideUsageContainer()
        val repository = injector.getInstance(HomeScreenUsageRepository::class.java)
        val provider = injector.getInstance(HomeScreenUsageProvider::class.java)
        viewLifecycleOwner.lifecycleScope.launch {
            // The stored figures for this account, location and industry are used unless a refresh
            // is forced; otherwise, or when nothing is stored, the server is asked.
            val usage = repository.get(accountId, serviceLocationId, industry).takeUnless { forceRefresh }
                ?: withContext(Dispatchers.IO) {
                    try {
                        provider.getHomeScreenUsage(accountId, serviceLocationId, industry)
                            .also { repository.put(accountId, serviceLocationId, industry, it) }
                    } catch (e: Exception) {
                        Logger.e(HomeDashboardFragment::class.java, "Home screen usage not loaded", e)
                        null
                    }
                }
            // A failed or empty load hides the usage place instead of showing stale content.
            if (usage == null) hideUsageContainer() else showUsage(usage)
        }
    }

    private fun showUsage(usage: HomeScreenUsage) {
        val container = binding?.usageContainer ?: return
        container.removeAllViews()
        val card = layoutInflater.inflate(R.layout.home_usage_summary, container, false)
        val unit = usage.unitOfMeasure ?: ""
        card.findViewById<TextView>(R.id.home_usage_title).text =
            getString(R.string.home_text_usage_title, formatUsageDate(usage.periodStart), formatUsageDate(usage.periodEnd))
        card.findViewById<TextView>(R.id.home_usage_current).text =
            getString(R.string.home_text_usage_amount, formatUsage(usage.currentPeriodUsage), unit)
        val change = usage.percentChange
        // The sign chooses the wording and the magnitude is always shown as positive: -12.34 gives
        // the down text with "12.3". No percentage gives a blank line.
        card.findViewById<TextView>(R.id.home_usage_change).text = when {
            change == null -> ""
            change.signum() > 0 -> getString(R.string.home_text_usage_up, formatUsage(change))
            change.signum() < 0 -> getString(R.string.home_text_usage_down, formatUsage(change.negate()))
            else -> getString(R.string.home_text_usage_same)
        }
        card.findViewById<TextView>(R.id.home_usage_average).text =
            getString(R.string.home_text_usage_average, formatUsage(usage.averageDailyUsage), unit)
        container.addView(card)
        container.visibility = View.VISIBLE
    }

    /**
     * US grouping with at most one fraction digit: 1234.56 becomes "1,234.6"; null becomes "0".
     */
    private fun formatUsage(value: BigDecimal?): String =
        NumberFormat.getNumberInstance(Locale.US).apply { maximumFractionDigits = 1 }.format(value ?: BigDecimal.ZERO)

    /**
     * Parsed like the due date, but an unparseable value is shown as it came and null as an empty
     * string.
     */
    private fun formatUsageDate(date: String?): String {
        val parsed = date?.let {
            try {
                SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it)
            } catch (e: ParseException) {
                null
            }
        } ?: return date ?: ""
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(parsed)
    }

    companion object {
        /**
         * The Wi-Fi access token kept in the provider preferences; a missing or empty value makes
         * setupWifi log in.
         */
        private const val WIFI_TOKEN = "wifiToken"
        /**
         * Whether the last Wi-Fi check found at least one gateway.
         */
        private const val WIFI_MANAGEABLE_DEVICES = "wifiManageableDevices"
    }
}
