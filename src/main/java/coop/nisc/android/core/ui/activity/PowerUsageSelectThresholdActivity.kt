/*
 * Steps through the chosen accounts one at a time, filling four threshold fields from the
 * account's existing power-usage alert. On Continue it saves, removes or skips that alert. index
 * is the only position state: it survives recreation through the saved bundle and advances only
 * after a save or removal reports success through observeAlertChange, or when there is nothing to
 * send. After each server reply, subscriptions is replaced with the returned POWER_USAGE alerts,
 * so the next account is filled from current data. Running past the last account finishes the
 * activity.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ActivityPowerUsageSelectThresholdBinding
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.pojo.messenger.notification.PowerUsageSaveRequest
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MessengerSubscriptionViewModel
import java.math.BigDecimal

/**
 * The thresholds of the usage alerts, one picked account (extra
 * [IntentExtra.POWER_USAGE_SELECTED_METERS]) after the other: daily high and low, hourly high and
 * low (kWh), filled from the account's alert among [IntentExtra.POWER_USAGE_SUBSCRIPTIONS].
 * Continue saves those given (savePowerUsageSubscription, to the member's email) or, with none
 * given, removes the account's alert (deleteSubscription); after the last account the screen closes.
 */
class PowerUsageSelectThresholdActivity : BaseActivity() {

    private val viewModel: MessengerSubscriptionViewModel by viewModels()
    private lateinit var binding: ActivityPowerUsageSelectThresholdBinding
    private lateinit var accounts: List<Account>
    private lateinit var subscriptions: List<EventSubscription>
    /**
     * Position in accounts of the account on screen. showAccount finishes the activity once it
     * reaches accounts.size.
     */
    private var index = 0

    /** Each threshold's field and its parameter's name. */
    private val thresholds get() = listOf(binding.dailyHighValue to "dailyHighThreshold", binding.dailyLowValue to "dailyLowThreshold",
        binding.hourlyHighValue to "hourlyHighThreshold", binding.hourlyLowValue to "hourlyLowThreshold")

    /**
     * The first alert whose account number equals the shown account's, or null when it has none.
     * index must point inside accounts when this is read.
     */
    private val subscription: EventSubscription?
        get() = subscriptions.firstOrNull { it.acctNbr == accounts[index].summary.id.acctNbr }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the position after recreation, so the member resumes at the same account. A
        // fresh start begins at 0.
        index = savedInstanceState?.getInt(STATE_INDEX) ?: 0
        setContentView(R.layout.activity_power_usage_select_threshold)
        setTitle(R.string.power_usage_alerts_title)
        binding = ActivityPowerUsageSelectThresholdBinding.bind(findViewById(R.id.scroll_view))
        // A missing extra gives an empty list, in which case showAccount finishes right away.
        accounts = intent.getParcelableArrayListExtra<Account>(IntentExtra.POWER_USAGE_SELECTED_METERS).orEmpty()
        subscriptions = intent.getParcelableArrayListExtra<EventSubscription>(IntentExtra.POWER_USAGE_SUBSCRIPTIONS).orEmpty()
        binding.cancelButton.setOnClickListener { finish() }
        binding.continueBtn.setOnClickListener { save() }
        // Registered before the first account is shown. Only a successful reply moves on; an error
        // leaves the same account on screen.
        observeAlertChange(viewModel) { saved ->
            subscriptions = saved.filter { it.eventType == EVENT_TYPE }
            next()
        }
        showAccount()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_INDEX, index)
    }

    private fun showAccount() {
        // getOrNull turns an index past the end into finishing the screen, e.g. index 2 with two
        // accounts.
        val account = accounts.getOrNull(index) ?: return finish()
        binding.accountDetailCard.removeAllViews()
        for (line in listOf(getString(R.string.auto_pay_account_row, account.summary.id.acctNbr.toString(), account.summary.serviceDesc),
            UtilAccount.buildAddress(account))) {
            binding.accountDetailCard.addView(TextView(this).apply { text = line })
        }
        for ((field, name) in thresholds) {
            // Stored values are normalised for display, e.g. 25.500 shows as "25.5" and 1E+2 as
            // "100". A parameter the alert lacks, or no alert at all, gives null and so an empty
            // field.
            field.setText(subscription?.parameters?.get(name)?.let { BigDecimal(it.toString()).stripTrailingZeros().toPlainString() })
        }
    }

    private fun next() {
        index++
        showAccount()
    }

    private fun save() {
        // Blank or non-numeric text becomes null. The order matches thresholds, so values[0] to
        // values[3] are daily high, daily low, hourly high and hourly low.
        val values = thresholds.map { (field, _) -> field.text.toString().toBigDecimalOrNull() }
        val acctNbr = accounts[index].summary.id.acctNbr.toString()
        val existing = subscription
        when {
            // One given value is enough to save the whole alert, with the blank ones passed as
            // null; e.g. only a daily high of 40 sends 40, null, null, null.
            values.any { it != null } -> viewModel.changeComplexSubscription { email ->
                savePowerUsageSubscription(email, PowerUsageSaveRequest(acctNbr, MessengerTransportType.EMAIL, email,
                    values[0], values[1], values[2], values[3]))
            }
            // All fields blank with an existing alert removes it. All blank without one sends
            // nothing and moves straight to the next account.
            existing != null -> viewModel.changeComplexSubscription { deleteSubscription(existing) }
            else -> next()
        }
    }

    private companion object {
        const val EVENT_TYPE = "POWER_USAGE"
        const val STATE_INDEX = "index"
    }
}

/**
 * Follows the usage or budget alert [viewModel] saves or removes: a progress dialog meanwhile, then
 * [done] with the member's alerts, or the error.
 */
internal fun BaseActivity.observeAlertChange(viewModel: MessengerSubscriptionViewModel, done: (List<EventSubscription>) -> Unit) {
    // The success branch clears the progress dialog and passes the returned alerts on, reading
    // null as empty. The error branch clears it and shows the generic error, with the message only
    // for a DataProviderException. The third branch shows the saving progress under the same tag.
    viewModel.liveComplexSubscriptions.observe(this, LoadableResourceObserver(
        {
            removeProgress(ALERT_SAVE_TAG)
            done(it.orEmpty())
        },
        {
            removeProgress(ALERT_SAVE_TAG)
            showGenericErrorDialog((it as? DataProviderException)?.message)
        },
        { showProgress(null, getString(R.string.alerts_msg_saving), false, false, ALERT_SAVE_TAG) }
    ))
}

/**
 * The one tag both showProgress and removeProgress use, so the dialog that is shown is the one
 * removed.
 */
private const val ALERT_SAVE_TAG = "saveAlert"
