/*
 * Shows one account's details and its budget threshold, prefilled from the alert whose account
 * number matches. Saving and removing both go through
 * MessengerSubscriptionViewModel.changeComplexSubscription. observeAlertChange finishes the screen
 * once a change is reported. The remove item is added to the menu only when a matching alert
 * exists, and its handler checks the same condition again.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.BudgetAlertThresholdBinding
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.notification.BudgetAlertSaveRequest
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.viewmodel.MessengerSubscriptionViewModel
import java.math.BigDecimal

/**
 * The budget amount of one account's budget alert (extra [IntentExtra.ACCOUNT]), filled from its
 * alert among [IntentExtra.BUDGET_ALERT_SUBSCRIPTIONS]. Continue saves a positive amount
 * (saveBudgetAlertSubscription, to the member's email); an empty or zero one shows the error and
 * saves nothing. Where the account has an alert, the menu removes it (deleteSubscription).
 */
class BudgetAlertThresholdActivity : BaseActivity() {

    private val viewModel: MessengerSubscriptionViewModel by viewModels()
    private lateinit var binding: BudgetAlertThresholdBinding
    private lateinit var account: Account
    private var subscription: EventSubscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.budget_alert_threshold)
        setTitle(R.string.budget_alerts_title)
        binding = BudgetAlertThresholdBinding.bind(findViewById(R.id.scroll_view))
        // The account extra is required: without it, the !! throws and the screen does not open.
        account = intent.getParcelableExtra(IntentExtra.ACCOUNT)!!
        // A missing list counts as empty and leaves subscription null; when several alerts match
        // the account, the first one is used.
        subscription = intent.getParcelableArrayListExtra<EventSubscription>(IntentExtra.BUDGET_ALERT_SUBSCRIPTIONS).orEmpty()
            .firstOrNull { it.acctNbr == account.summary.id.acctNbr }
        binding.accountDetailsContainer.apply {
            customerName.text = account.detail.custName
            accountNumber.text = getString(R.string.auto_pay_account_row, account.summary.id.acctNbr.toString(), account.summary.serviceDesc)
            serviceAddress.text = UtilAccount.buildAddress(account)
        }
        // Example: a stored threshold of 150.00 shows as 150, and 1E+2 shows as 100; toPlainString
        // keeps the text out of exponent form.
        binding.budgetThresholdValue.setText(subscription?.parameters?.get("threshold")?.let { BigDecimal(it.toString()).stripTrailingZeros().toPlainString() })
        binding.cancelButton.setOnClickListener { finish() }
        binding.continueButton.setOnClickListener { save() }
        observeAlertChange(viewModel) { finish() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (subscription != null) menu.add(Menu.NONE, R.id.budget_alert_remove, Menu.NONE, R.string.budget_alert_remove)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val existing = subscription
        // Other items, and the remove item when no alert exists, fall through to the base
        // handling.
        if (item.itemId != R.id.budget_alert_remove || existing == null) return super.onOptionsItemSelected(item)
        viewModel.changeComplexSubscription { deleteSubscription(existing) }
        return true
    }

    private fun save() {
        // Example: 25.50 passes, while blank text, 0, -5 or text that is not a number is rejected
        // without a request.
        val amount = binding.budgetThresholdValue.text.toString().toBigDecimalOrNull()
        if (amount == null || amount.signum() <= 0) {
            binding.budgetThresholdValue.error = getString(R.string.budget_alert_error_amount)
            return
        }
        // The account number is turned into a string before the call; the lambda receives the
        // email that the alert is sent to.
        val acctNbr = account.summary.id.acctNbr.toString()
        viewModel.changeComplexSubscription { email ->
            saveBudgetAlertSubscription(email, BudgetAlertSaveRequest(acctNbr, MessengerTransportType.EMAIL, email, amount))
        }
    }
}
