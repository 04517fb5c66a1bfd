/*
 * Shows the scheduled payments of one account, passed as a long argument, and lets each one be
 * cancelled. onViewCreated hides the view, wires PaymentsViewModel's data, error and cancel
 * results, and then asks it to load the scheduled payments and payment methods for the utility's
 * company. show() redraws every row from the list it is given and records that list in shown.
 * cancelling holds the payment whose cancel request is in flight, so the result can remove it from
 * shown.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentScheduledPaymentSummaryListBinding
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.payment.ScheduledPayment
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PaymentsViewModel

/**
 * An account's scheduled payments (amount and day), each with a Cancel button that cancels it at
 * the server. Hidden when the account has none.
 */
class ScheduledPaymentSummaryListFragment : BaseFragment() {

    private var binding: FragmentScheduledPaymentSummaryListBinding? = null
    private lateinit var paymentsViewModel: PaymentsViewModel
    private var shown: List<ScheduledPayment> = emptyList()
    private var cancelling: ScheduledPayment? = null

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentScheduledPaymentSummaryListBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays hidden until show() finds at least one payment, so an account with none never
        // shows an empty card.
        view.visibility = View.GONE
        // With no arguments, or no number in them, the account is 0.
        val accountNbr = arguments?.getLong(ACCOUNT_NUMBER) ?: 0L
        paymentsViewModel = ViewModelProvider(this)[PaymentsViewModel::class.java]
        // All scheduled payments arrive together, and only those whose accountNbr equals this
        // fragment's account are shown.
        paymentsViewModel.liveMethodsAndScheduledData.observe(viewLifecycleOwner) { data ->
            show(data.scheduledPayments.orEmpty().filter { it.accountNbr == accountNbr })
        }
        paymentsViewModel.liveError.observe(viewLifecycleOwner) {
            showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.generic_dialog_msg_contact_us), false)
        }
        paymentsViewModel.liveCancelScheduledPayment.observe(viewLifecycleOwner, LoadableResourceObserver({ cancelled ->
            removeLoadingView()
            // Copied to a local so the smart cast holds; the row is removed only when the server
            // reports true and the cancel was started from this screen.
            val payment = cancelling
            if (cancelled == true && payment != null) {
                // Removing the payment redraws the list, and removing the last one hides the whole
                // fragment.
                show(shown - payment)
            }
            cancelling = null
        }, {
            removeLoadingView()
            // Cleared on failure too, so the payment stays listed and the cancel can be tried
            // again.
            cancelling = null
            showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.generic_dialog_msg_contact_us), false)
        }, { showLoadingView() }))
        val configuration = SmartHubToothpick.getInjector().getInstance(ConfigurationManager::class.java).coopConfiguration
        paymentsViewModel.loadScheduledPaymentsAndPaymentMethods(configuration.companyId)
    }

    private fun show(payments: List<ScheduledPayment>) {
        // Results that arrive after onDestroyView are dropped, and shown keeps its old value.
        val binding = binding ?: return
        shown = payments
        binding.root.visibility = if (payments.isEmpty()) View.GONE else View.VISIBLE
        binding.listContainer.removeAllViews()
        for (payment in payments) {
            val row = layoutInflater.inflate(R.layout.scheduled_payment_summary_item, binding.listContainer, false)
            // Each row is the scheduled_payment_text string filled with the formatted amount and
            // the payment day.
            row.findViewById<TextView>(R.id.scheduled_payment_text).text = getString(R.string.scheduled_payment_text,
                UtilCurrency.formatCurrency(payment.amount), PaymentConfirmationFragment.formatDay(payment.paymentDate))
            row.findViewById<View>(R.id.scheduled_payment_cancel_btn).setOnClickListener {
                cancelling = payment
                paymentsViewModel.cancelScheduledPayment(payment)
            }
            binding.listContainer.addView(row)
        }
    }

    companion object {
        private const val ACCOUNT_NUMBER = "coop.nisc.android.core.accountNumber"

        @JvmStatic
        fun newInstance(accountNbr: Long) = ScheduledPaymentSummaryListFragment().apply {
            arguments = Bundle().apply { putLong(ACCOUNT_NUMBER, accountNbr) }
        }
    }
}
