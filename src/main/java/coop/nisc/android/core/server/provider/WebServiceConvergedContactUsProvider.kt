/*
 * Implements the contact-us provider over REST. Each method joins the base URL from UrlProvider
 * with a fixed path and adds account, customer or username query parameters. It then issues a GET
 * through a secured RestClient taken from the provider on every call. Responses are turned into
 * typed results by a SimpleResponseHandler built from a Gson TypeToken and the shared Parser.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.pojo.outage.DispatchComment
import coop.nisc.android.core.pojo.outage.OutageContainer
import coop.nisc.android.core.pojo.outage.PowerOutage
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.util.appendPathParams
import javax.inject.Inject
import javax.inject.Provider

class WebServiceConvergedContactUsProvider @Inject constructor(
  @param:Secured
  val restClientProvider: Provider<RestClient>,
  val urlProvider: UrlProvider,
  val parser: Parser
) : ConvergedContactUsProvider {
  /**
   * Each handler is a getter rather than a stored value, so a new handler is built on every
   * access. The anonymous TypeToken subclass keeps the full generic type available at runtime for
   * parsing.
   */
  private val dispatchCommentsResponseHandler: SimpleResponseHandler<ArrayList<DispatchComment>>
    get() = SimpleResponseHandler(object : TypeToken<ArrayList<DispatchComment>>() {}, parser, null)

  private val outageContainerResponseHandler: SimpleResponseHandler<OutageContainer>
    get() = SimpleResponseHandler(object : TypeToken<OutageContainer>() {}, parser, null)

  private val powerOutagesResponseHandler: SimpleResponseHandler<ArrayList<PowerOutage>>
    get() = SimpleResponseHandler(object : TypeToken<ArrayList<PowerOutage>>() {}, parser, null)

  private val serviceRequestResponseHandler: SimpleResponseHandler<ArrayList<ServiceRequest>>
    get() = SimpleResponseHandler(object : TypeToken<ArrayList<ServiceRequest>>() {}, parser, null)

  override fun getDispatchComments(outageId: String): ArrayList<DispatchComment> {
    // appendPathParams adds the outage id as a path parameter after the base outages path.
    val path = appendPathParams("${urlProvider.get()}$BASE_OUTAGES_PATH", listOf(outageId))
    return restClientProvider.get().get(path, dispatchCommentsResponseHandler)
  }

  override fun getAllOutages(accounts: ArrayList<Account>): OutageContainer {
    val path = "${urlProvider.get()}$BASE_OUTAGES_PATH"
    // accountNumbers is repeated once for each distinct account number among the given accounts.
    val queryParams = getAccountNumbersQueryParameters(accounts, ACCOUNT_NUMBER_QUERY_PARAM)
    return restClientProvider.get().get(path, queryParams, outageContainerResponseHandler)
  }

  override fun getCurrentOutages(accounts: ArrayList<Account>): ArrayList<PowerOutage> {
    val path = "${urlProvider.get()}$CURRENT_OUTAGES_PATH"
    val queryParams = getAccountNumbersQueryParameters(accounts, ACCOUNT_NUMBER_QUERY_PARAM)
    return restClientProvider.get().get(path, queryParams, powerOutagesResponseHandler)
  }

  override fun getCurrentOutages(accountNumbers: List<String>): List<PowerOutage> {
    val path = "${urlProvider.get()}$CURRENT_OUTAGES_PATH"
    // Unlike the Account overload, numbers are not deduplicated here, so ["1", "1"] adds
    // accountNumbers twice; an empty list adds nothing.
    val queryParams =
      QueryParameters.Builder().apply {
        accountNumbers.forEach { accountNumber ->
          add(ACCOUNT_NUMBER_QUERY_PARAM, accountNumber)
        }
      }.build()
    return restClientProvider.get().get(path, queryParams, powerOutagesResponseHandler)
  }

  override fun getServiceRequests(
    userName: String,
    accounts: ArrayList<Account>
  ): ArrayList<ServiceRequest> {
    val path = "${urlProvider.get()}$BASE_SERVICE_REQUESTS_PATH"
    // This endpoint uses different names than the outage calls: the username, then distinct
    // customer numbers under customerIds, then distinct account numbers under accounts.
    val queryParams = QueryParameters.Builder()
      .add(USERNAME_QUERY_PARAM, userName)
      .addAll(getCustomerNumbersQueryParameters(accounts, CUSTOMER_ID_QUERY_PARAM))
      .addAll(getAccountNumbersQueryParameters(accounts, ACCOUNT_QUERY_PARAM))
      .build()
    return restClientProvider.get().get(path, queryParams, serviceRequestResponseHandler)
  }

  /**
   * Each non-null account is mapped to its account number as a string, and duplicates are
   * collapsed by toSet before adding. Two accounts with acctNbr 42 therefore yield a single
   * name=42, and toSet keeps first-seen order.
   */
  private fun getAccountNumbersQueryParameters(
    accounts: Collection<Account>,
    name: String
  ): QueryParameters {
    return QueryParameters.Builder().apply {
      accounts.filterNotNull().map {
        it.summary.id.acctNbr.toString()
      }.toSet().forEach { acctNbr ->
        add(name, acctNbr)
      }
    }.build()
  }

  /**
   * Works like the account-number helper but reads custNbr, so several accounts under one customer
   * add that customer number once.
   */
  private fun getCustomerNumbersQueryParameters(
    accounts: Collection<Account>,
    name: String
  ): QueryParameters {
    return QueryParameters.Builder().apply {
      accounts.filterNotNull().map {
        it.summary.id.custNbr.toString()
      }.toSet().forEach { custNbr ->
        add(name, custNbr)
      }
    }.build()
  }
}
