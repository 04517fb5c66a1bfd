/*
 * Keeps headers and accounts in one flat ArrayAdapter and tells them apart by type: a String item
 * is a header row and anything else is an account row. addGroup copies a group's items in after
 * its title, so the order of calls is the order on screen. The two view types keep recycled header
 * and account views from being mixed up. Subclasses change how an account row is filled by
 * overriding bindAccount.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.util.UtilPayment

/**
 * The member's accounts, a row each with the account's number and service and its automatic
 * payment method (or that it has none); [addGroup] puts a group's title as a header row over its
 * items. The settings are taken for details the rows do not show.
 */
open class AccountAdapter(
    context: Context?,
    @Suppress("UNUSED_PARAMETER") coopSettings: CoopSettings,
) : ArrayAdapter<Any>(context!!, 0) {

    /** Adds [title] as a header row, then the items of [items]. */
    fun addGroup(title: String, items: ArrayAdapter<*>) {
        add(title)
        // Items are copied, so later changes to the source adapter do not show here. For example,
        // a title with two accounts and then a title with one account give a header at 0, accounts
        // at 1–2, a header at 3 and an account at 4.
        for (i in 0 until items.count) add(items.getItem(i))
    }

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (getItem(position) is String) 0 else 1

    override fun isEnabled(position: Int): Boolean = getItemViewType(position) == 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        if (item is String) {
            return ((convertView ?: LayoutInflater.from(context).inflate(R.layout.location_list_header, parent, false)) as TextView)
                .apply { text = item }
        }
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.account_and_payment_list_item, parent, false)
        bindAccount(view, item!!)
        return view
    }

    /** Fills an account row with [item], an [Account]. */
    protected open fun bindAccount(view: View, item: Any) {
        val account = item as Account
        view.findViewById<TextView>(R.id.account_number).text =
            context.getString(R.string.auto_pay_account_row, account.summary.id.acctNbr.toString(), account.summary.serviceDesc)
        val recurring = account.summary.recurringPaymentMethod
        view.findViewById<TextView>(R.id.account_auto_pay).text = if (recurring == null) {
            context.getString(R.string.auto_pay_not_enrolled)
        } else {
            context.getString(R.string.auto_pay_enrolled_with, UtilPayment.getDisplayForPaymentMethod(recurring),
                UtilPayment.getShortenedMaskedNumber(recurring.account?.maskedNbr))
        }
        // The row layout is shared with the payment adapter, whose check box this list hides.
        view.findViewById<View>(R.id.copy_checkbox).visibility = View.GONE
    }
}
