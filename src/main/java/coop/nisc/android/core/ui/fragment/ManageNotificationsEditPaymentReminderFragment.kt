/*
 * Edits one account's payment reminder. The account comes from the host activity's intent, and the
 * reminder comes from messenger data shared at activity scope. Each messenger data load looks up
 * the account's reminder, which shows or hides Turn off, and the save callback shows the saved
 * message. save resolves the contact through contactFor for the current reminder and sends the day
 * chosen in the spinner.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.activityViewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ManageNotificationsEditPaymentReminderBinding
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import coop.nisc.android.core.pojo.messenger.notification.PaymentReminderSaveRequest
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.viewmodel.MessengerSubscriptionViewModel

/**
 * An account's payment reminder: the days before the due date (the utility's
 * paymentReminderDefaultDays first), saved to the reminder's contact or, for a new one, the
 * member's primary contact; Turn off deletes it.
 */
class ManageNotificationsEditPaymentReminderFragment : BaseFragment() {

    /**
     * Scoped to the activity, so messenger data loaded by other screens of this activity is reused
     * here.
     */
    private val messengerDataViewModel: MessengerSubscriptionViewModel by activityViewModels()

    private var _binding: ManageNotificationsEditPaymentReminderBinding? = null
    /**
     * Throws outside the view's lifetime, between onDestroyView and the next onCreateView.
     */
    private val binding get() = _binding!!

    /**
     * Null when the account has no reminder. It decides whether Turn off is shown and which
     * contact save uses.
     */
    private var reminder: EventSubscription? = null
    /**
     * Spinner positions index this list, so save reads the day by selected position.
     */
    private var days: List<Int> = emptyList()

    /**
     * Read again from the intent on every access. It is null when the extra is missing.
     */
    private val account: Account?
        get() = activity?.intent?.getParcelableExtra(IntentExtra.ACCOUNT)

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ManageNotificationsEditPaymentReminderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Joins the account number and service description with a space, skipping parts that are
        // null or empty.
        binding.accountDescription.text = listOf(UtilAccount.buildAccountNumber(account), account?.summary?.serviceDesc)
            .filterNot { it.isNullOrEmpty() }.joinToString(" ")
        // A missing or non-positive default becomes 1.
        val defaultDays = (activity as? BaseActivity)?.coopSettings?.paymentReminderDefaultDays?.takeIf { it > 0 } ?: 1
        // A default of 3 gives [3, 1, 2, 4, …, 10]. A default above MAX_DAYS, such as 12, gives
        // [12, 1 … 10].
        days = listOf(defaultDays) + (1..MAX_DAYS).filter { it != defaultDays }
        binding.reminderDaysSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, days)
        // A requested day that is not in the list has index -1, which is coerced to 0, the
        // default.
        binding.reminderDaysSpinner.setSelection(days.indexOf(activity?.intent?.getIntExtra(IntentExtra.PAYMENT_REMINDER_DAYS, defaultDays)).coerceAtLeast(0))
        binding.continueBtn.setOnClickListener { save() }
        // Does nothing while the account has no reminder.
        binding.root.findViewById<View>(R.id.turn_off_btn).setOnClickListener { reminder?.let { messengerDataViewModel.deleteSubscription(it) } }
        observeMessengerData(messengerDataViewModel, binding.messengerDataLoadingIndicator, { data ->
            reminder = data?.let { account?.let { a -> reminderOf(it, a.accountNumber) } }
            binding.root.findViewById<View>(R.id.turn_off_btn).visibility = if (reminder == null) View.GONE else View.VISIBLE
        }) {
            showMessageView(getString(R.string.manage_notifications_payment_reminder_title), getString(R.string.manage_notifications_msg_saved), false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun save() {
        val account = account ?: return
        // When no contact is found, the generic error is shown and nothing is saved.
        val (type, destination) = messengerDataViewModel.contactFor(reminder) ?: return showGenericErrorDialog(null)
        messengerDataViewModel.savePaymentReminder(PaymentReminderSaveRequest(account.accountNumber.toString(),
            type, destination, days[binding.reminderDaysSpinner.selectedItemPosition]))
    }

    companion object {
        private const val MAX_DAYS = 10
        private const val PAYMENT_REMINDER = "PAYMENT_REMINDER"

        /** The payment reminder of account [acctNbr] in [data], if it has one. */
        fun reminderOf(data: MobileManageNotificationsData, acctNbr: Long): EventSubscription? =
            data.complexSubscription(PAYMENT_REMINDER, acctNbr)

        /**
         * Reads daysBeforeDue as any Number and converts it to Int. Returns null when it is absent
         * or not numeric.
         */
        fun daysOf(reminder: EventSubscription): Int? = (reminder.parameters["daysBeforeDue"] as? Number)?.toInt()
    }
}
