/*
 * Shows the user's accounts grouped by customer so several can be picked, then hands the choice to
 * the host activity. onCreateView reads two intent flags, asks PowerUsageViewModel to load
 * accounts and registers observers. Each liveAccounts delivery runs bindList, which drops prepaid
 * accounts unless allowed, optionally keeps one entry per account number, groups by customer
 * number, sorts, and rebuilds the adapter. The view model owns the selection: row clicks add or
 * remove through it, and liveSelectedAccounts is copied into selectedAccounts to set the
 * checkmarks and the Continue button. The host must implement MultiAccountListener, which onAttach
 * enforces.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.databinding.MultiSelectListBinding
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.ui.adapter.AccountAdapter
import coop.nisc.android.core.ui.adapter.MultiAccountSelectAdapter
import coop.nisc.android.core.ui.adapter.MultiAccountSelectAdapter.AccountAndCheckedStatus
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.ui.widget.CustomCheckBox
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.PowerUsageViewModel
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList
import javax.inject.Inject

private const val LOG_TAG = "MultiAccountSelectListFragment"

class MultiAccountSelectListFragment : BaseListFragment() {

    private var _binding: MultiSelectListBinding? = null
    /**
     * Throws if read before onCreateView sets _binding or after onDestroy clears it, so the button
     * getters below share that window.
     */
    private val binding get() = _binding!!

    private val continueButton: CustomButton
        get() = this.binding.buttonContainer.positiveButton
    private val cancelButton: CustomButton
        get() = this.binding.buttonContainer.negativeButton

    @Inject
    lateinit var accountRepository: AccountRepository
    @Inject
    lateinit var configuration: CoopConfiguration

    private lateinit var multiAccountListener: MultiAccountListener

    private val powerUsageViewModel by viewModels<PowerUsageViewModel>()

    /**
     * Local mirror of the view model's selection, replaced whenever liveSelectedAccounts
     * publishes; generateCustomerToAccountMap reads it to preset each row's checked state.
     */
    private var selectedAccounts = ArrayList<Account>()
    private lateinit var adapter: AccountAdapter
    private var includePrepaid: Boolean = false
    private var rollUpAccounts: Boolean = false
    /**
     * Rebuilt from every liveAccounts delivery; bindList then filters it in place or replaces it,
     * so it holds only what is shown.
     */
    private var accountAndCheckedList = ArrayList<AccountAndCheckedStatus>()

    interface MultiAccountListener {
        fun saveClicked(selectedAccounts: ArrayList<Account>, autoSelected: Boolean)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MultiSelectListBinding.inflate(inflater, container, false)
        // With no activity or missing extras both flags stay false, meaning prepaid accounts are
        // hidden and no roll-up is done.
        activity?.intent?.let { intent ->
            includePrepaid = intent.getBooleanExtra("includePrepaid", false)
            rollUpAccounts = intent.getBooleanExtra("rollUpAccounts", false)
        }

        // A missing extra falls back to an empty AccountServiceMap, so loading still starts.
        val accountsServices = activity?.intent?.getParcelableExtra<AccountServiceMap>("coop.nisc.android.core.AccountServiceMap")
            ?: AccountServiceMap()
        powerUsageViewModel.startLoadingAccounts(accountsServices)

        setupListeneners()
        setupObservers()
        binding.buttonContainer.root.setupToHandleBottomPaddingInsets()

        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Continue starts enabled only if the mirrored selection already holds accounts; the
        // liveSelectedAccounts observer keeps it in step afterwards.
        continueButton.isEnabled = selectedAccounts.size > 0

        // The ListView tracks no checked rows itself; checked state lives in each row's checkbox
        // and in AccountAndCheckedStatus.
        listView.choiceMode = ListView.CHOICE_MODE_NONE
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // A host that does not implement the interface fails at attach with a message naming
            // the requirement, instead of failing later at a click.
            multiAccountListener = activity as MultiAccountListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MultiAccountSelectListFragment.MultiAccountListener")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun getPageName(): String? {
        return null
    }

    private fun setupListeneners() {
        continueButton.setOnClickListener {
            // autoSelected is false here to tell a user confirmation apart from the automatic
            // single-account pick in bindList.
            multiAccountListener.saveClicked(selectedAccounts, false)
        }

        cancelButton.setOnClickListener {
            getActivity()?.finish()
        }
    }

    private fun setupObservers() {
        powerUsageViewModel.liveLoading.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                showLoadingView()
            } else {
                removeLoadingView()
            }
        }

        powerUsageViewModel.liveError.observe(viewLifecycleOwner) { error ->
            error?.let { errorResource -> showGenericErrorDialog(getString(errorResource)) }
        }

        // A null value keeps the previous list; Continue is enabled exactly when the resulting
        // list is non-empty.
        powerUsageViewModel.liveSelectedAccounts.observe(viewLifecycleOwner) { selectedAccounts ->
            if (selectedAccounts != null) this.selectedAccounts = selectedAccounts

            if (this.selectedAccounts.isNotEmpty()) {
                continueButton.isEnabled = true
            } else {
                continueButton.isEnabled = false
            }
        }

        powerUsageViewModel.liveAccounts.observe(viewLifecycleOwner) { accounts ->
            accountAndCheckedList = accountsToAccountAndCheckedStatusList((accounts ?: ArrayList()) as ArrayList<Account>)
            bindList()
        }
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)

        // Rows without this checkbox are ignored.
        val checkbox = v.findViewById<CustomCheckBox>(R.id.copy_checkbox) ?: return
        checkbox.toggle()
        val item = adapter.getItem(position) as AccountAndCheckedStatus
        val account = item.account

        // The toggled checkbox state decides whether the account is added to or removed from the
        // view model's selection.
        if (checkbox.isChecked) {
            powerUsageViewModel.addSelectedAccount(account)
            continueButton.isEnabled = true
        } else {
            powerUsageViewModel.removeSelectedAccount(account)
            // This reads the local mirror; the liveSelectedAccounts observer also sets the button
            // from the published list.
            if (selectedAccounts.isEmpty()) continueButton.isEnabled = false
        }
    }

    private fun bindList() {
        if (!includePrepaid) {
            // Prepaid entries are collected first and removed in a second loop, because removing
            // from an ArrayList while iterating it throws ConcurrentModificationException.
            val prepaidAccounts: MutableList<AccountAndCheckedStatus> = ArrayList()
            for (accountAndCheckedStatus in accountAndCheckedList) {
                if (UtilAccount.isAccountPrepaid(accountAndCheckedStatus.account)) {
                    prepaidAccounts.add(accountAndCheckedStatus)
                }
            }
            for (prepaidAccount in prepaidAccounts) {
                accountAndCheckedList.remove(prepaidAccount)
            }
        }

        if (rollUpAccounts) {
            accountAndCheckedList = rollupAccounts(accountAndCheckedList)
        }

        // Grouping then ordering: e.g. customers 7 and 3 are shown as 3 then 7, each group ordered
        // by account number.
        val accountsByCustomer = generateCustomerToAccountMap()
        val sortedAccounts = sortByCustomerThenAccount(accountsByCustomer)
        // Created empty; customer groups are added below, and a fresh adapter replaces the old one
        // on each delivery.
        adapter = MultiAccountSelectAdapter(
            activity, configuration.settings, ArrayList(), isTwoStepAuth = false,
            isPowerUsageFlow = false, isNotification = false, isMulti = true, isRollUp = rollUpAccounts
        )
        listAdapter = adapter

        // Without a context the adapter is left with no groups, though the single-account and
        // empty checks below still run.
        context?.let { applicationContext ->
            for ((_, iAccounts) in sortedAccounts) {
                if (iAccounts.isEmpty()) {
                    continue
                }

                val accountsAdapter = ArrayAdapter<AccountAndCheckedStatus>(applicationContext, 0)
                for (account in iAccounts) {
                    accountsAdapter.add(account)
                }

                // Index 0 exists because empty groups were skipped above; the first account's
                // customer name labels the whole group.
                val customerName = iAccounts[0].account.detail.custName
                adapter.addGroup(customerName, accountsAdapter)
            }
        }
        adapter.notifyDataSetChanged()

        // The count is taken after filtering and roll-up, so two accounts where one is prepaid and
        // includePrepaid is false still trigger the automatic pick.
        if (accountAndCheckedList.isNotEmpty()) {
            // A single account needs no choice, so it is picked right away
            if (accountAndCheckedList.size == 1) {
                multiAccountListener.saveClicked(arrayListOf(accountAndCheckedList[0].account), true)
            }
        } else {
            handleNoAccounts()
        }
    }

    /**
     * Copies the entries, orders them by customer number ascending, sorts each group in place by
     * account number, then copies into a LinkedHashMap so the returned map iterates in that order
     * despite its HashMap type. The caller's lists are reordered too, since they are the same list
     * objects.
     */
    fun sortByCustomerThenAccount(accountToMeters: HashMap<Long, MutableList<AccountAndCheckedStatus>>): HashMap<Long, MutableList<AccountAndCheckedStatus>> {
        val list: MutableList<MutableMap.MutableEntry<Long, MutableList<AccountAndCheckedStatus>>> = LinkedList(
            accountToMeters.entries
        )
        Collections.sort(list, object : Comparator<MutableMap.MutableEntry<Long, MutableList<AccountAndCheckedStatus>>> {
            override fun compare(
                o1: MutableMap.MutableEntry<Long, MutableList<AccountAndCheckedStatus>>,
                o2: MutableMap.MutableEntry<Long, MutableList<AccountAndCheckedStatus>>
            ): Int = o1.key.compareTo(o2.key)
        })
        for ((_, value) in list) {
            // Single-entry groups are already in order and are left as they are.
            if (value.size > 1) value.sortBy { it.account.summary.id.acctNbr }
        }
        val result: LinkedHashMap<Long, MutableList<AccountAndCheckedStatus>> = LinkedHashMap()
        for ((key, value) in list) {
            result[key] = value
        }
        return result
    }

    /**
     * Keeps the first entry seen for each account number and drops later ones; e.g. entries with
     * numbers 100, 100, 200 become two entries. The result follows HashMap iteration order, which
     * bindList's later sort makes irrelevant.
     */
    private fun rollupAccounts(accountAndCheckedList: ArrayList<AccountAndCheckedStatus>): ArrayList<AccountAndCheckedStatus> {
        val accountIdToAccountAndCheckedStatusHashMap: HashMap<Long, AccountAndCheckedStatus> = HashMap()
        for (accountAndCheckedStatus in accountAndCheckedList) {
            val accountNumber: Long = accountAndCheckedStatus.account.summary.id.acctNbr
            val accountOptional: AccountAndCheckedStatus? = accountIdToAccountAndCheckedStatusHashMap[accountNumber]
            if (accountOptional == null) {
                accountIdToAccountAndCheckedStatusHashMap[accountNumber] = accountAndCheckedStatus
            }
        }
        return ArrayList(accountIdToAccountAndCheckedStatusHashMap.values)
    }

    /**
     * Groups entries by customer number, keeping list order inside each group, and resets every
     * entry's checked flag to whether selectedAccounts contains its account, so the flags match
     * the current selection on each rebuild.
     */
    private fun generateCustomerToAccountMap(): HashMap<Long, MutableList<AccountAndCheckedStatus>> {
        val accountNumberToAccountsHashMap: HashMap<Long, MutableList<AccountAndCheckedStatus>> = HashMap()
        if (accountAndCheckedList.isEmpty()) return accountNumberToAccountsHashMap

        for (accountAndCheckedStatus in accountAndCheckedList) {
            val custNbr = accountAndCheckedStatus.account.summary.id.custNbr
            val iAccounts: MutableList<AccountAndCheckedStatus> = accountNumberToAccountsHashMap[custNbr] ?: ArrayList()
            if (selectedAccounts.contains(accountAndCheckedStatus.account)) {
                accountAndCheckedStatus.setChecked(true)
            } else {
                accountAndCheckedStatus.setChecked(false)
            }
            iAccounts.add(accountAndCheckedStatus)
            accountNumberToAccountsHashMap[custNbr] = iAccounts
        }
        return accountNumberToAccountsHashMap
    }

    private fun accountsToAccountAndCheckedStatusList(accounts: ArrayList<Account>): ArrayList<AccountAndCheckedStatus> {
        // Empty input returns a new empty list, not the argument.
        if (accounts.isEmpty()) return ArrayList()

        val accountsAndCheckedStatusList: MutableList<AccountAndCheckedStatus> = ArrayList()
        for (account in accounts) {
            accountsAndCheckedStatusList.add(AccountAndCheckedStatus(account))
        }
        return accountsAndCheckedStatusList as ArrayList<AccountAndCheckedStatus>
    }

    /**
     * Shown when filtering or loading leaves nothing to list, using the shared message view with
     * LOG_TAG.
     */
    private fun handleNoAccounts() {
        showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.bill_pay_dialog_no_accounts), true, LOG_TAG)
    }
}
