/*
 * Lists the member's prepaid accounts with their low-balance alerts, combining two loads.
 * Messenger data is activity-scoped and requested only when not already present; accounts are
 * fragment-scoped and always requested. Either result calls showAccounts, which builds the list
 * only once both are present, pairing each prepaid account with its PREPAID_CUT_OFF subscription.
 * Saves and deletes go through the messenger view model, whose liveSaveSubscriptions drives the
 * saving progress view and the saved or error message.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ManageNotificationsPrepaidBalanceBinding
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.pojo.messenger.notification.PrepaidBalanceCutOffSaveRequest
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MessengerSubscriptionViewModel
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The member's prepaid accounts, each with the balance below which the member is told (to the
 * alert's contact or, for a new one, the primary contact); Save needs an amount above zero, Turn
 * off deletes the alert.
 */
class ManageNotificationsPrepaidBalanceFragment : BaseFragment() {

    /**
     * Activity scope shares messenger data with the other notification screens. Accounts stay with
     * this fragment.
     */
    private val messengerDataViewModel: MessengerSubscriptionViewModel by activityViewModels()
    private val accountViewModel: AccountViewModel by viewModels()

    private var _binding: ManageNotificationsPrepaidBalanceBinding? = null
    private val binding get() = _binding!!

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ManageNotificationsPrepaidBalanceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messengerDataViewModel.liveMessengerData.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                removeLoadingView()
                showAccounts()
            },
            {
                removeLoadingView()
                showGenericErrorDialog(null)
            },
            { showLoadingView() }
        ))
        // The value is ignored. showAccounts reads both view models itself.
        accountViewModel.liveAccounts.observe(viewLifecycleOwner) { showAccounts() }
        messengerDataViewModel.liveSaveSubscriptions.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                // The tag makes this removal close only the saving progress view.
                removeProgressView(SAVE_TAG)
                showMessageView(getString(R.string.manage_notifications_prepaid_balance), getString(R.string.manage_notifications_msg_saved), false)
            },
            {
                removeProgressView(SAVE_TAG)
                // Only a DataProviderException's message is shown. Other errors get the generic
                // text.
                showGenericErrorDialog((it as? DataProviderException)?.message)
            },
            { showProgressView(null, getString(R.string.manage_notifications_msg_saving), true, false, SAVE_TAG) }
        ))
        accountViewModel.getAccounts(false)
        // Messenger data already loaded by another screen of the activity is reused instead of
        // being fetched again.
        if (messengerDataViewModel.liveMessengerData.value == null) {
            messengerDataViewModel.getMessengerData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun showAccounts() {
        // Whichever load finishes first returns here, and the second one builds the list.
        val data = messengerDataViewModel.liveMessengerData.value?.result ?: return
        val accounts = accountViewModel.liveAccounts.value?.result ?: return
        // A new adapter replaces the old one on each call, so amounts typed but not saved are
        // lost.
        binding.accountsList.adapter = AlertAdapter(UtilAccount.getPrepaidAccounts(accounts).map { account ->
            account to data.complexSubscription(PREPAID_CUT_OFF, account.accountNumber)
        })
    }

    private fun save(account: Account, alert: EventSubscription?, amount: String) {
        // Only a plain number parses: "5.00" passes, while "$5" or a blank field become null. Zero
        // and negative amounts are also refused.
        val threshold = amount.toBigDecimalOrNull()
        if (threshold == null || threshold.signum() <= 0) {
            showMessageView(getString(R.string.manage_notifications_prepaid_balance),
                getString(R.string.manage_notifications_prepaid_amount_required), false)
            return
        }
        // When no contact is found, the generic error is shown and nothing is sent.
        val (type, destination) = messengerDataViewModel.contactFor(alert) ?: return showGenericErrorDialog(null)
        messengerDataViewModel.savePrepaidAlert(PrepaidBalanceCutOffSaveRequest(account.accountNumber.toString(), type, destination, threshold))
    }

    /**
     * An inner class, so rows can call the fragment's getString, layoutInflater and save.
     */
    private inner class AlertAdapter(val rows: List<Pair<Account, EventSubscription?>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = rows.size

        /**
         * There is only one row type, so a bare anonymous holder is used and views are looked up
         * on each bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            layoutInflater.inflate(R.layout.manage_notifications_prepaid_balance_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val (account, alert) = rows[position]
            val view = holder.itemView
            val amount = view.findViewById<EditText>(R.id.prepaid_alert_amount)
            view.findViewById<TextView>(R.id.prepaid_alert_account).text =
                getString(R.string.manage_notifications_prepaid_account, UtilAccount.buildAccountNumber(account))
            // Going through toString avoids the long binary expansion BigDecimal(Double) would
            // give, so 7.5 shows as "7.50". Without an alert the field is cleared, so a recycled
            // row keeps no old value.
            amount.setText((alert?.parameters?.get("balanceThreshold") as? Number)?.let { BigDecimal(it.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString() })
            // The field is read when Save is tapped, not when the row is bound.
            view.findViewById<View>(R.id.prepaid_alert_save).setOnClickListener { save(account, alert, amount.text.toString()) }
            view.findViewById<View>(R.id.prepaid_alert_off).apply {
                visibility = if (alert == null) View.GONE else View.VISIBLE
                setOnClickListener { alert?.let { messengerDataViewModel.deleteSubscription(it) } }
            }
        }
    }

    private companion object {
        /**
         * The event key used to find each account's alert in the messenger data.
         */
        const val PREPAID_CUT_OFF = "PREPAID_CUT_OFF"
        const val SAVE_TAG = "savePrepaidAlert"
    }
}
