/*
 * Implements BillingProvider over the secured RestClient alone. Each method joins a file-private
 * path constant to the base URL, sends the request, and parses the answer with a
 * SimpleResponseHandler on the shared Parser. Three helpers share the work: booleanHandler for
 * Boolean answers, listHandler for typed lists, and url for the base URL. Calls that take accounts
 * send them through accountNumbers as repeated acctNbr query parameters, one per distinct number.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.bill.BillingHistoryOverview
import coop.nisc.android.core.pojo.payment.AccountPayment
import coop.nisc.android.core.pojo.payment.CustomerIdentifierParam
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentAuthorizationText
import coop.nisc.android.core.pojo.payment.PaymentHistoryOverview
import coop.nisc.android.core.pojo.payment.PaymentResponse3
import coop.nisc.android.core.pojo.payment.PaymentSubmission
import coop.nisc.android.core.pojo.payment.PaymentsDisclaimers
import coop.nisc.android.core.pojo.payment.ScheduledPayment
import coop.nisc.android.core.pojo.payment.ScheduledPaymentGroupRequest
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendPathParams
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Provider

class WebServiceBillingProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
) : BillingProvider {

    /**
     * A getter, so every use builds a new handler; javaObjectType gives the boxed
     * java.lang.Boolean class rather than primitive boolean.
     */
    private val booleanHandler get() = SimpleResponseHandler(Boolean::class.javaObjectType, parser, false)

    /**
     * T is erased at run time, so the element type comes only from the Type argument, which
     * callers take from an anonymous TypeToken.
     */
    private fun <T> listHandler(type: Type) = SimpleResponseHandler<List<T>>(type, parser, ArrayList(), ArrayList())

    /**
     * Reads the base URL from urlProvider on every call rather than once.
     */
    private fun url(path: String) = "${urlProvider.get()}$path"

    @Throws(DataProviderException::class)
    override fun postPaymentGroup(paymentSubmission: PaymentSubmission): Array<PaymentResponse3> =
        restClientProvider.get().post(url(PAYMENT_GROUP_PATH), paymentSubmission, SimpleResponseHandler(Array<PaymentResponse3>::class.java, parser, emptyArray()))

    /**
     * Update is a PUT and add is a POST to the same methods path, and each answers a Boolean.
     */
    @Throws(DataProviderException::class)
    override fun updatePaymentMethod(eAcct: NiscEAcct): Boolean =
        restClientProvider.get().put(url(METHODS_PATH), eAcct, booleanHandler)

    @Throws(DataProviderException::class)
    override fun addPaymentMethod(eAcct: NiscEAcct): Boolean =
        restClientProvider.get().post(url(METHODS_PATH), eAcct, booleanHandler)

    /**
     * The gateway record id goes to appendPathParams, with a null id turned into an empty string
     * by orEmpty; the DELETE sends no body.
     */
    @Throws(DataProviderException::class)
    override fun deletePaymentMethod(eAcct: NiscEAcct): Boolean =
        restClientProvider.get().delete(url(METHODS_PATH).appendPathParams(listOf(eAcct.gatewayRecordId.orEmpty())), body = null, responseHandler = booleanHandler)

    @Throws(DataProviderException::class)
    override fun copyStoredPaymentMethod(
        customerName: String,
        shouldRemoveFromSecondaryCustomerId: Boolean,
        niscEAcctsOnSecondaryCustomerId: List<NiscEAcct>,
    ): Int? {
        // The Builder is given 2, the number of parameters that follow; the removal flag is sent
        // as the text true or false.
        val queryParameters = QueryParameters.Builder(2)
            .add(CUSTOMER_NAME_PARAM, customerName)
            .add(REMOVE_FROM_SECONDARY_PARAM, shouldRemoveFromSecondaryCustomerId.toString())
            .build()
        // The methods go as the body and the two values as query parameters; javaObjectType gives
        // the boxed Integer class for the nullable Int answer.
        return restClientProvider.get().post(
            url(COPY_METHODS_PATH),
            niscEAcctsOnSecondaryCustomerId,
            queryParameters,
            SimpleResponseHandler(Int::class.javaObjectType, parser, 0)
        )
    }

    @Throws(DataProviderException::class)
    override fun getPaymentMethods(accounts: Collection<Account>): List<NiscEAcct> =
        restClientProvider.get().get(
            url(METHODS_PATH),
            accountNumbers(accounts),
            listHandler(object : TypeToken<ArrayList<NiscEAcct>>() {}.type)
        )

    /**
     * The TypeToken asks for Long keys, so the answer is a map from Long to lists of NiscEAcct
     * even though JSON object keys are strings.
     */
    @Throws(DataProviderException::class)
    override fun getRecurringPaymentMethods(validAccounts: Collection<Account>): Map<Long, List<NiscEAcct>> =
        restClientProvider.get().get(
            url(RECURRING_PATH),
            accountNumbers(validAccounts),
            SimpleResponseHandler(object : TypeToken<HashMap<Long, List<NiscEAcct>>>() {}, parser, HashMap(), HashMap())
        )

    /**
     * Sends one map with the keys gatewayRecordId, cancel and methods; the answer has the same
     * Long-keyed shape as getRecurringPaymentMethods.
     */
    @Throws(DataProviderException::class)
    override fun updateRecurringPaymentMethods(gatewayRecordId: String?, cancel: Boolean, targets: List<NiscEAcct>): Map<Long, List<NiscEAcct>> =
        restClientProvider.get().post(
            url(RECURRING_PATH),
            mapOf("gatewayRecordId" to gatewayRecordId, "cancel" to cancel, "methods" to targets),
            SimpleResponseHandler(object : TypeToken<HashMap<Long, List<NiscEAcct>>>() {}, parser, HashMap(), HashMap())
        )

    /** The answer holds the new transactionId and the accountNbr. */
    @Throws(DataProviderException::class)
    override fun createTrans(accountPayment: AccountPayment): Map<String, Long> =
        restClientProvider.get().post(
            url(TRANSACTION_PATH),
            accountPayment,
            SimpleResponseHandler(object : TypeToken<HashMap<String, Long>>() {}, parser, HashMap(), HashMap())
        )

    /**
     * The account id is turned into the single path segment after the history path.
     */
    @Throws(DataProviderException::class)
    override fun getPaymentHistory(accountId: Long): List<PaymentHistoryOverview> =
        restClientProvider.get().get(
            url(PAYMENT_HISTORY_PATH).appendPathParams(listOf(accountId.toString())),
            listHandler(object : TypeToken<ArrayList<PaymentHistoryOverview>>() {}.type)
        )

    /**
     * Uses the same path with pending as a second segment; for accountId 42, the segments are 42
     * and then pending.
     */
    @Throws(DataProviderException::class)
    override fun getPendingPaymentHistory(accountId: Long): List<PaymentHistoryOverview> =
        restClientProvider.get().get(
            url(PAYMENT_HISTORY_PATH).appendPathParams(listOf(accountId.toString(), PENDING)),
            listHandler(object : TypeToken<ArrayList<PaymentHistoryOverview>>() {}.type)
        )

    /**
     * A POST search in which the identifiers go in the body; because they come as a Set, each
     * equal identifier goes only once.
     */
    @Throws(DataProviderException::class)
    override fun getScheduledPayments(identifiers: Set<CustomerIdentifierParam>): List<ScheduledPayment> =
        restClientProvider.get().post(
            url(SCHEDULED_SEARCH_PATH),
            identifiers,
            listHandler(object : TypeToken<ArrayList<ScheduledPayment>>() {}.type)
        )

    @Throws(DataProviderException::class)
    override fun postScheduledPaymentGroup(scheduledPaymentGroupRequest: ScheduledPaymentGroupRequest): Boolean =
        restClientProvider.get().post(url(SCHEDULED_PATH), scheduledPaymentGroupRequest, booleanHandler)

    /**
     * The payment's id becomes the path segment, and the DELETE sends no body.
     */
    @Throws(DataProviderException::class)
    override fun cancelScheduledPayment(payment: ScheduledPayment): Boolean =
        restClientProvider.get().delete(url(SCHEDULED_PATH).appendPathParams(listOf(payment.id.toString())), body = null, responseHandler = booleanHandler)

    /**
     * Casting the class to Type picks the handler constructor that takes a Type, which allows the
     * nullable generic argument given here.
     */
    @Throws(DataProviderException::class)
    override fun getPaymentStoredCheckDisclaimer(): PaymentAuthorizationText? =
        restClientProvider.get().get(
            url(STORED_CHECK_DISCLAIMER_PATH),
            SimpleResponseHandler<PaymentAuthorizationText?>(PaymentAuthorizationText::class.java as Type, parser)
        )

    /**
     * Follows the same nullable pattern as the stored-check disclaimer, at the parent disclaimers
     * path.
     */
    @Throws(DataProviderException::class)
    override fun getPaymentsDisclaimers(): PaymentsDisclaimers? =
        restClientProvider.get().get(
            url(DISCLAIMERS_PATH),
            SimpleResponseHandler<PaymentsDisclaimers?>(PaymentsDisclaimers::class.java as Type, parser)
        )

    /**
     * Billing history sits under /secured/billing, outside the payments prefix, with the account
     * id as a path segment.
     */
    @Throws(DataProviderException::class)
    override fun getBillHistoryOverview(accountId: Long): List<BillingHistoryOverview> =
        restClientProvider.get().get(
            url(BILL_HISTORY_PATH).appendPathParams(listOf(accountId.toString())),
            listHandler(object : TypeToken<ArrayList<BillingHistoryOverview>>() {}.type)
        )

    /** One repeated acctNbr per distinct account number. */
    private fun accountNumbers(accounts: Collection<Account>): QueryParameters =
        QueryParameters.Builder(accounts.size).apply {
            // toSet keeps first-seen order and drops repeats. Accounts numbered 10, 10 and 11 add
            // acctNbr twice, for 10 and then 11. The builder is sized by the account count, here
            // 3, which is an upper bound.
            accounts.map { it.summary.id.acctNbr.toString() }.toSet().forEach { add(ACCOUNT_NUMBER_PARAM, it) }
        }.build()
}

/**
 * Private top-level constants are visible only in this file, and every payment path builds on this
 * prefix.
 */
private const val PAYMENTS_PATH = "/secured/payments"
private const val PAYMENT_GROUP_PATH = "$PAYMENTS_PATH/group"
private const val METHODS_PATH = "$PAYMENTS_PATH/methods"
private const val COPY_METHODS_PATH = "$METHODS_PATH/copy"
private const val RECURRING_PATH = "$PAYMENTS_PATH/recurring"
private const val TRANSACTION_PATH = "$PAYMENTS_PATH/transaction"
private const val PAYMENT_HISTORY_PATH = "$PAYMENTS_PATH/history"
/**
 * A path segment, not a full path; it is appended after the account id for pending history.
 */
private const val PENDING = "pending"
private const val SCHEDULED_PATH = "$PAYMENTS_PATH/scheduled"
private const val SCHEDULED_SEARCH_PATH = "$SCHEDULED_PATH/search"
private const val DISCLAIMERS_PATH = "$PAYMENTS_PATH/disclaimers"
private const val STORED_CHECK_DISCLAIMER_PATH = "$DISCLAIMERS_PATH/stored-check"
private const val BILL_HISTORY_PATH = "/secured/billing/history"
/**
 * Repeated once per distinct account number by accountNumbers.
 */
private const val ACCOUNT_NUMBER_PARAM = "acctNbr"
private const val CUSTOMER_NAME_PARAM = "customerName"
/**
 * copyStoredPaymentMethod sends this flag as the text true or false.
 */
private const val REMOVE_FROM_SECONDARY_PARAM = "removeFromSecondary"
