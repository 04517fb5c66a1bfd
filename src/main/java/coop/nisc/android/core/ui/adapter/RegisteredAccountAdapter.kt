/*
 * Shows registered accounts in a RecyclerView as a header, one row per group of accounts that
 * share a customer number and premise account number, and a trailing marketing banner. buildItems
 * turns the account list into a flat list of sealed Item values, and that list drives item count,
 * view types and holder creation. setAccounts rebuilds the list and refreshes every row. Binding
 * fills in only account rows, taking the name, address and service description from the first
 * account of each group.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.MarketingBannerListItemBinding
import coop.nisc.android.core.databinding.RegisteredAccountListHeaderBinding
import coop.nisc.android.core.extensions.inflater
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.exceptions.UnsupportedViewTypeException
import coop.nisc.android.core.ui.adapter.viewholder.MarketingBannerViewHolder
import coop.nisc.android.core.util.UtilAccount

class RegisteredAccountAdapter(
    accounts: List<Account>,
    private val context: Context
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list always starts with Header and ends with MarketingBanner, so registrations sit at
     * positions 1 through size - 2. With no accounts the list still holds those two items.
     */
    private var items: List<Item> = buildItems(accounts)

    fun setAccounts(accounts: List<Account>) {
        items = buildItems(accounts)
        // The whole list is replaced without a diff, so every row is refreshed.
        notifyDataSetChanged()
    }

    private fun buildItems(accounts: List<Account>): List<Item> =
        buildList {
            add(Item.Header)
            group(accounts).forEach { accounts -> add(Item.Registration(accounts)) }
            add(Item.MarketingBanner)
        }

    /**
     * Keys are sorted by customer number, then premise account number, so row order does not
     * depend on the order of the input accounts.
     */
    private fun group(accounts: List<Account>): List<List<Account>> =
        // group accounts by customer number and premise account number
        accounts.groupBy { it.summary.id.custNbr to it.summary.persAcctNbr }
            .toSortedMap(compareBy({ it.first }, { it.second }))
            .values
            // each group is sorted by account number
            .map { identicalAccounts -> identicalAccounts.sortedBy { it.summary.id.acctNbr } }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        when (viewType) {
            // The view types 0, 1 and 100 come from Item. Any other value throws.
            Item.Header.type -> HeaderViewHolder(RegisteredAccountListHeaderBinding.inflate(parent.inflater, parent, false))
            Item.Registration.TYPE -> AccountViewHolder(parent.inflater.inflate(R.layout.registered_account_list_item, parent, false))
            Item.MarketingBanner.type -> MarketingBannerViewHolder(MarketingBannerListItemBinding.inflate(parent.inflater, parent, false))
            else -> throw UnsupportedViewTypeException(viewType)
        }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // a registration groups one or more accounts; the first one provides the shared details
        val registration = items[position]
        // Header and banner holders need no binding here.
        if (holder !is AccountViewHolder || registration !is Item.Registration) {
            return
        }
        // groupBy never produces an empty group, so first() always finds an element.
        val represntativeAccount = registration.accounts.first()

        // without a service description, label the distinct account numbers with the plural "account" text
        if (represntativeAccount.summary.serviceDesc.isEmpty()) {

            // toSet drops repeated numbers, so accounts numbered 5, 5 and 7 show as "5, 7". The
            // plural quantity still counts all three accounts.
            val accountNumbers =
                registration.accounts.map { it.summary.id.acctNbr }.toSet().joinToString(", ")
            val blurb = context.resources.getQuantityText(R.plurals.bill_pay_label_account, registration.accounts.size)
            holder.accounts.text = "$blurb $accountNumbers"
        }
        else {
            // service description followed by the distinct account numbers
            val accountNumbers =
                registration.accounts.map { it.summary.id.acctNbr }.toSet().joinToString(", ")
            // For example, a description D with accounts 5 and 7 shows as "D — 5, 7".
            holder.accounts.text = "${represntativeAccount.summary.serviceDesc} ${'\u2014'} $accountNumbers"
        }

        holder.address.text = UtilAccount.buildBillingAddress(represntativeAccount)

        holder.customerName.text = represntativeAccount.detail.custName

        // the last registration sits right above the marketing banner
        if (position == itemCount - 1 - 1){
            // The banner is always last, so itemCount - 2 is the last registration. With a header,
            // two rows and a banner, position 2 gets the bottom padding.
            holder.view.setPadding(0, 0, 0, context.resources.getDimension(R.dimen.marketing_banner_padding_bottom_registered_account_adapter).toInt())
        }
        else{
            // Holders are recycled, so padding set for the last row must be cleared on other rows.
            holder.view.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Header and banner positions return an empty list.
     */
    fun getAccountsForPosition(position: Int): List<Account> =
        (items[position] as? Item.Registration)?.accounts ?: listOf()

    /**
     * Counts groups, not individual accounts.
     */
    fun getNumberOfGroupedAccounts() = items.count { it is Item.Registration }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    /**
     * Each type value is what getItemViewType returns and what onCreateViewHolder matches on, so
     * the three values must stay distinct.
     */
    private sealed class Item(val type: Int) {
        data object Header: Item(0)
        data class Registration(val accounts: List<Account>): Item(TYPE) {
            companion object {
                const val TYPE = 1
            }
        }
        data object MarketingBanner: Item(100)
    }

    class AccountViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        val accounts = view.findViewById(R.id.accounts) as TextView
        val address = view.findViewById(R.id.address) as TextView
        val foreground = view.findViewById<LinearLayout>(R.id.foreground)
        val background = view.findViewById<RelativeLayout>(R.id.background)
        val customerName = view.findViewById(R.id.customer_name) as TextView
    }

    class HeaderViewHolder(binding: RegisteredAccountListHeaderBinding) : RecyclerView.ViewHolder(binding.root)
}
