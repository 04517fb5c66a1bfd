/*
 * Carries one budget alert to save: the account, transport, destination and threshold, plus a
 * fixed event type.
 */
package coop.nisc.android.core.pojo.messenger.notification

import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import java.math.BigDecimal

/** Saves a message when an account's bill passes the member's budget. */
data class BudgetAlertSaveRequest(
    val acctNbr: String,
    val transportType: MessengerTransportType,
    val destination: String,
    val threshold: BigDecimal,
) {
    /**
     * Declared in the class body, so every request carries it without a constructor argument, and
     * data-class equals ignores it.
     */
    val eventType: String = "BUDGET_ALERT"
}
