/*
 * Carries the account numbers, as strings, that decide contact-us options, built from a list of
 * accounts.
 */
package coop.nisc.android.core.pojo.contactus

import coop.nisc.android.core.pojo.account.Account

/** The accounts whose systems decide which contact-us options the member sees. */
data class ContactUsCab(val accountNumbers: List<String>) {
    companion object {
        /**
         * Duplicate numbers, such as two accounts numbered 7, collapse to one entry in first-seen
         * order.
         */
        @JvmStatic
        fun createFromCab(accounts: List<Account>): ContactUsCab =
            ContactUsCab(accounts.map { it.summary.id.acctNbr.toString() }.distinct())
    }
}
