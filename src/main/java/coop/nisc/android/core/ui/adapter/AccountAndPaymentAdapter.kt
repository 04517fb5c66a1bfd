/*
 * Presents several groups as one flat list. Each group takes one header position followed by its
 * accounts, and getItem walks the groups to map a flat position back to a title or an account. The
 * group adapters are held by reference, so edits made to them later show up once the data set is
 * refreshed. Each account row is rebound from its AccountAndPayment on every call, check state
 * included, because list rows are recycled.
 */
package coop.nisc.android.core.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.widget.CustomCheckBox
import coop.nisc.android.core.util.UtilPayment

/**
 * Accounts in groups (the customer's name as a header row), each account a row with its number,
 * its automatic payment method and a check box ([R.id.copy_checkbox]). When cancelling, only
 * accounts that have automatic payment can be checked. The settings and payment extensions are
 * taken for details the rows do not show.
 */
class AccountAndPaymentAdapter(
    private val activity: Activity?,
    @Suppress("UNUSED_PARAMETER") coopSettings: CoopSettings,
    @Suppress("UNUSED_PARAMETER") paymentExtensions: ArrayList<PaymentExtension>?,
    @Suppress("UNUSED_PARAMETER") showPaymentExtensions: Boolean,
) : BaseAdapter() {

    /** An account, the method to set on it, whether it is checked and whether the list cancels. */
    class AccountAndPayment(
        val account: Account,
        val paymentMethod: NiscEAcct,
        var isChecked: Boolean,
        val isCancelling: Boolean,
    )

    private val groups = mutableListOf<Pair<String, ArrayAdapter<AccountAndPayment>>>()

    fun addGroup(title: String, accounts: ArrayAdapter<AccountAndPayment>) {
        groups.add(title to accounts)
        notifyDataSetChanged()
    }

    /**
     * For example, groups of two accounts and one account make 3 + 2 = 5 positions.
     */
    override fun getCount(): Int = groups.sumOf { (_, accounts) -> 1 + accounts.count }

    /** The group's title for a header row, the [AccountAndPayment] for an account row. */
    override fun getItem(position: Int): Any? {
        var start = 0
        // With groups A (two accounts) and B (one account): position 0 is A, positions 1 and 2 are
        // A's accounts 0 and 1, position 3 is B, position 4 is B's account, and position 5 falls
        // past the end and returns null.
        for ((title, accounts) in groups) {
            if (position == start) return title
            if (position <= start + accounts.count) return accounts.getItem(position - start - 1)
            start += 1 + accounts.count
        }
        return null
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    /**
     * Anything that is not an account, including a null past the end, is treated as a header.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position) is AccountAndPayment) TYPE_ACCOUNT else TYPE_HEADER

    /**
     * Returning false makes the list ask isEnabled for each position, so headers stay unclickable.
     */
    override fun areAllItemsEnabled(): Boolean = false

    override fun isEnabled(position: Int): Boolean = getItemViewType(position) == TYPE_ACCOUNT

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        val inflater = LayoutInflater.from(parent.context)
        return if (item is AccountAndPayment) {
            val view = convertView ?: inflater.inflate(R.layout.account_and_payment_list_item, parent, false)
            val context = parent.context
            view.findViewById<TextView>(R.id.account_number).text =
                context.getString(R.string.auto_pay_account_row, item.account.summary.id.acctNbr.toString(), item.account.summary.serviceDesc)
            val recurring = item.account.summary.recurringPaymentMethod
            view.findViewById<TextView>(R.id.account_auto_pay).text = if (recurring == null) {
                context.getString(R.string.auto_pay_not_enrolled)
            } else {
                context.getString(R.string.auto_pay_enrolled_with, UtilPayment.getDisplayForPaymentMethod(recurring),
                    UtilPayment.getShortenedMaskedNumber(recurring.account?.maskedNbr))
            }
            view.findViewById<CustomCheckBox>(R.id.copy_checkbox).apply {
                // Set on every bind, since a recycled row would otherwise show the previous
                // account's check.
                isChecked = item.isChecked
                isEnabled = !item.isCancelling || recurring != null
            }
            view
        } else {
            val view = convertView ?: inflater.inflate(R.layout.location_list_header, parent, false)
            (view as TextView).text = item as? String
            view
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ACCOUNT = 1
    }
}
