/*
 * Lists what a finished payment produced, using only the ids and the scheduled flag carried in the
 * arguments the Builder wrote. For immediate payments each id is shown as a transaction number at
 * once. For scheduled payments the ids are looked up in the app's Room database on the IO
 * dispatcher, inside the view's lifecycle scope. Each stored row then gives its account number and
 * a payment day formatted by formatDay. The Done button closes the activity either way.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.util.UtilDate
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The end of a payment: the transaction number of each payment made, or, for scheduled payments
 * (ids of the rows the app stored), each account and the day it will be paid.
 */
class PaymentConfirmationFragment : BaseFragment() {

    /**
     * The ids mean transaction numbers or scheduled-payment row ids, depending on the flag set
     * below.
     */
    class Builder(private val transactionIds: List<Long>) {
        private var isForScheduledPayments = false

        fun setForScheduledPayments(isForScheduledPayments: Boolean): Builder {
            this.isForScheduledPayments = isForScheduledPayments
            return this
        }

        fun build(): PaymentConfirmationFragment = PaymentConfirmationFragment().apply {
            arguments = Bundle().apply {
                // Stored as a long array, the form a Bundle can hold and that onViewCreated reads
                // back.
                putLongArray(TRANSACTION_IDS, transactionIds.toLongArray())
                putBoolean(SCHEDULED, isForScheduledPayments)
            }
        }
    }

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_payment_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give an empty list and therefore an empty confirmation.
        val ids = arguments?.getLongArray(TRANSACTION_IDS)?.toList().orEmpty()
        val scheduled = arguments?.getBoolean(SCHEDULED, false) ?: false
        val list = view.findViewById<LinearLayout>(R.id.payment_confirmation_list)
        view.findViewById<View>(R.id.payment_confirmation_done_btn).setOnClickListener { requireActivity().finish() }
        view.findViewById<TextView>(R.id.payment_confirmation_message).setText(
            if (scheduled) R.string.payment_confirmation_msg_scheduled else R.string.payment_confirmation_msg_paid)
        // Immediate payments need no lookup, and the ids are printed as they are.
        if (!scheduled) {
            ids.forEach { addLine(list, getString(R.string.payment_confirmation_text_transaction, it.toString())) }
            return
        }
        // Tied to the view's lifecycle, so the query is cancelled when the view is destroyed and
        // addLine never touches a dead view.
        viewLifecycleOwner.lifecycleScope.launch {
            // The Room query runs on Dispatchers.IO, and the result comes back to the main thread
            // before any view is touched.
            val payments = withContext(Dispatchers.IO) {
                SmartHubToothpick.getInjector().getInstance(NiscMobileRoomDatabaseProvider::class.java).get()
                    .scheduledPaymentDAO().getByIds(ids)
            }
            // Rows come in the DAO's order; an id with no stored row simply produces no line.
            payments.forEach {
                addLine(list, getString(R.string.payment_confirmation_text_scheduled, it.accountNbr.toString(), formatDay(it.paymentDate)))
            }
        }
    }

    private fun addLine(list: LinearLayout, text: String) {
        // One plain TextView per line, appended after any lines already in the list.
        list.addView(TextView(requireContext()).apply { this.text = text })
    }

    companion object {
        private const val TRANSACTION_IDS = "coop.nisc.android.core.transactionIds"
        private const val SCHEDULED = "coop.nisc.android.core.isForScheduledPayments"

        /** A yyyy-MM-dd day as the app shows dates; as given when it is not one. */
        @JvmStatic
        fun formatDay(day: String?): String =
            try {
                // A null day becomes an empty string, which fails to parse, so it is caught and an
                // empty string is returned.
                UtilDate.getDefaultDateInstance().format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day.orEmpty())!!)
            } catch (e: Exception) {
                day.orEmpty()
            }
    }
}
