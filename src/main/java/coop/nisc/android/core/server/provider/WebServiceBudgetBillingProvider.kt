/*
 * Wraps two budget-billing endpoints on the secured REST client: a GET that reads the monthly
 * amount for one account and a POST that sends an enrollment. Both URLs are built from the current
 * base URL plus the shared BUDGET_BILLING_PATH prefix. Each call takes its client from the
 * provider instead of holding one.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.bill.BudgetBillingEnrollment
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendPathParams
import java.math.BigDecimal
import javax.inject.Inject
import javax.inject.Provider

class WebServiceBudgetBillingProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : BudgetBillingProvider {

    /**
     * For account 1234 the path gains the segments "1234" and then "monthly-amount". The answer is
     * parsed as a BigDecimal and is typed nullable.
     */
    @Throws(DataProviderException::class)
    override fun getMonthlyAmountForEnrollment(acctNbr: Long): BigDecimal? =
        restClientProvider.get().get(
            "${urlProvider.get()}$BUDGET_BILLING_PATH".appendPathParams(listOf(acctNbr.toString(), "monthly-amount")),
            SimpleResponseHandler(BigDecimal::class.java, parser, null)
        )

    /**
     * The enrollment object is the request body. The reply is parsed through Boolean's boxed
     * class, and false is the handler's third argument.
     */
    @Throws(DataProviderException::class)
    override fun enrollBudgetBilling(enrollment: BudgetBillingEnrollment): Boolean =
        restClientProvider.get().post(
            "${urlProvider.get()}$BUDGET_BILLING_PATH".appendPathParams(listOf("enroll")),
            enrollment,
            SimpleResponseHandler(Boolean::class.javaObjectType, parser, false)
        )

    private companion object {
        // Ends with a slash; the segments from appendPathParams follow it.
        const val BUDGET_BILLING_PATH = "/secured/billing/budget-billing/"
    }
}
