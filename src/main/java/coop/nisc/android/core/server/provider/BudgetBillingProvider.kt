/*
 * Interface for budget billing. getMonthlyAmountForEnrollment gives the quoted amount for an
 * account number and may return null. enrollBudgetBilling submits the enrollment and reports
 * success as a Boolean.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.bill.BudgetBillingEnrollment
import coop.nisc.android.core.server.response.DataProviderException
import java.math.BigDecimal

interface BudgetBillingProvider {
    /** The monthly amount the account would pay on budget billing. */
    @Throws(DataProviderException::class)
    fun getMonthlyAmountForEnrollment(acctNbr: Long): BigDecimal?

    /** Enrolls the account; true when it is enrolled. */
    @Throws(DataProviderException::class)
    fun enrollBudgetBilling(enrollment: BudgetBillingEnrollment): Boolean
}
