/*
 * Loads the member's accounts through PowerUsageViewModel, groups them by provider description,
 * and lists one provider's accounts as single-choice rows. Picking a row enables Continue.
 * Continue forwards this intent's extras plus the picked account to the threshold screen and
 * finishes. Switching provider clears the pick and disables Continue again. The activity keeps
 * three pieces of state: every loaded account, the ones shown for the current provider, and the
 * picked one, which the adapter reads when it binds rows.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.BudgetAlertAccountSelectBinding
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.ui.widget.FloatingSpinner
import coop.nisc.android.core.viewmodel.PowerUsageViewModel

/**
 * Budget alerts, from the notification settings (extra [IntentExtra.BUDGET_ALERT_SUBSCRIPTIONS],
 * the member's budget alerts): the member picks one of their accounts, those of the provider
 * chosen above the list where they have several, and continues to its amount
 * ([BudgetAlertThresholdActivity]).
 */
class BudgetAlertAccountSelectActivity : BaseActivity() {

    private lateinit var binding: BudgetAlertAccountSelectBinding
    private var accounts: List<Account> = emptyList()
    private var shown: List<Account> = emptyList()
    private var selected: Account? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.budget_alert_account_select)
        setTitle(R.string.budget_alerts_title)
        // Binds to the view that already holds the account list, since setContentView has inflated
        // the layout.
        binding = BudgetAlertAccountSelectBinding.bind(findViewById<View>(R.id.account_list).parent as ViewGroup)
        binding.accountList.layoutManager = LinearLayoutManager(this)
        binding.buttonContainer.negativeButton.apply {
            setText(R.string.generic_btn_cancel)
            setOnClickListener { finish() }
        }
        binding.buttonContainer.positiveButton.apply {
            setText(R.string.generic_btn_continue)
            // Disabled until a row is picked, so openThreshold only runs once selected has been
            // set.
            isEnabled = false
            setOnClickListener { openThreshold() }
        }
        val viewModel = ViewModelProvider(this)[PowerUsageViewModel::class.java]
        viewModel.liveLoading.observe(this) { if (it) showLoading() else removeLoading() }
        // A null error is skipped, so clearing the error opens no dialog.
        viewModel.liveError.observe(this) { error -> error?.let { showGenericErrorDialog(getString(it)) } }
        viewModel.liveAccounts.observe(this) { showProviders(it.orEmpty()) }
        viewModel.startLoadingAccounts(AccountServiceMap())
    }

    /** The spinner of the accounts' providers, shown only when there are several. */
    private fun showProviders(accounts: List<Account>) {
        this.accounts = accounts
        // Example: accounts from providers P, Q and P give [P, Q], so the spinner shows and the
        // list starts on P; a single provider hides the spinner but still fills the list.
        val providers = accounts.map { it.summary.providerDesc }.distinct()
        binding.providerSpinner.visibility = if (providers.size > 1) View.VISIBLE else View.GONE
        binding.providerSpinner.setFloatingText(getString(R.string.budget_alert_provider))
        binding.providerSpinner.setFirstItemIsLabel(false)
        binding.providerSpinner.setAdapter(ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, providers))
        // The listener receives the chosen position, which indexes providers as built here.
        binding.providerSpinner.setListener(FloatingSpinner.FloatingSpinnerListener { showAccounts(providers[it]) })
        // With no accounts, showAccounts is not called here.
        providers.firstOrNull()?.let { showAccounts(it) }
    }

    private fun showAccounts(provider: String) {
        shown = accounts.filter { it.summary.providerDesc == provider }
        // A new provider drops the pick, because the picked account may not be among the rows now
        // shown.
        selected = null
        binding.buttonContainer.positiveButton.isEnabled = false
        binding.accountList.adapter = AccountRows()
    }

    private fun openThreshold() {
        startActivity(Intent(this, BudgetAlertThresholdActivity::class.java)
            .putExtras(intent)
            .putExtra(IntentExtra.ACCOUNT, selected))
        finish()
    }

    /** A row an account, checked when it is the one picked. */
    private inner class AccountRows : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = shown.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_single_choice, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val account = shown[position]
            (holder.itemView as CheckedTextView).apply {
                text = getString(R.string.auto_pay_account_row, account.summary.id.acctNbr.toString(), account.summary.serviceDesc)
                // Accounts are compared with ==, so the check mark follows Account's equals.
                isChecked = account == selected
                setOnClickListener {
                    selected = account
                    binding.buttonContainer.positiveButton.isEnabled = true
                    // The whole list is rebound so that the previously checked row is unchecked.
                    notifyDataSetChanged()
                }
            }
        }
    }
}
