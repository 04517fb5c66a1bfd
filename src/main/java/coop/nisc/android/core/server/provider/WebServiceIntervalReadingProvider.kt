/*
 * Loads meter reading summaries for one service location and account from two secured readings
 * endpoints. Interval readings use a GET that sends the date range, unit and time frame as query
 * parameters. Time-of-use readings use a POST whose date range and billing periods go in a chart
 * JSON body built by UtilUsage, with only the application name and time frame in the query. Both
 * append the location and account numbers to the URL, share one timeout and parse the reply into
 * MeterLocationReadingSummary lists with a new handler per call.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilUsage
import coop.nisc.android.core.util.appendPathParams

import javax.inject.Inject
import javax.inject.Provider

@Mockable
open class WebServiceIntervalReadingProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser
) : ServerIntervalReadingProvider {

    /**
     * Differs from the time-of-use handler only in its third argument, an empty ArrayList instead
     * of null.
     */
    private fun getIntervalResponseHandler(): SimpleResponseHandler<List<MeterLocationReadingSummary>> {
        return SimpleResponseHandler<List<MeterLocationReadingSummary>>(
            object : TypeToken<List<MeterLocationReadingSummary>>() {}, parser, ArrayList()
        )
    }

    private fun getTouResponseHandler(): SimpleResponseHandler<List<MeterLocationReadingSummary>> {
        return SimpleResponseHandler<List<MeterLocationReadingSummary>>(
            object : TypeToken<List<MeterLocationReadingSummary>>() {}, parser, null
        )
    }

    @Throws(DataProviderException::class)
    override fun getReadings(request: IntervalReadingRequest): List<MeterLocationReadingSummary> {
        val url = appendPathParams(
            path = "${urlProvider.get()}$GRAPH_PATH",
            params = listOf(request.serviceLocationNumber, request.accountNumber)
        )

        // Enum-derived values are upper-cased, so a viewType whose displayName is "Monthly" is
        // sent as timeFrame=MONTHLY; dates are sent in their toString() form.
        val queryParameters = QueryParameters.Builder()
            .add(START_PARAM, request.startDate.toString())
            .add(END_PARAM, request.endDate.toString())
            .add(APP_NAME_PARAM, CONSUMER_VALUE)
            .add(UNIT_PARAM, request.unitsOfMeasure.name.uppercase())
            .add(TIME_FRAME_PARAM, request.viewType.displayName.uppercase())
            .build()
        val autoParseHandler = getIntervalResponseHandler()
        // This overload also takes READ_STREAM_TIMEOUT, the same value the time-of-use POST uses.
        return restClientProvider.get().get(url, queryParameters, READ_STREAM_TIMEOUT, autoParseHandler)
    }

    @Throws(DataProviderException::class)
    override suspend fun getTouReadings(request: TouReadingRequest): List<MeterLocationReadingSummary> {

        val url = appendPathParams(
            path = "${urlProvider.get()}$TOU_PATH",
            params = listOf(request.serviceLocationNumber, request.accountNumber)
        )

        val queryParameters = QueryParameters.Builder()
            .add(APP_NAME_PARAM, CONSUMER_VALUE)
            .add(TIME_FRAME_PARAM, request.viewType.displayName.uppercase())
            .build()
        // requestByDate is true here, and only the first element of the returned value, cast to
        // String, becomes the request body.
        val chartJson = UtilUsage.getChartJson(
            startLocalDate = request.startDate,
            endLocalDate = request.endDate,
            viewTypeEnum = request.viewType,
            billingPeriod = request.billingPeriods,
            requestByDate = true
        ).first as String
        val touHandler = getTouResponseHandler()
        return restClientProvider.get()
            .post(url = url, body = chartJson, timeout = READ_STREAM_TIMEOUT, responseHandler = touHandler, queryParams = queryParameters)
    }
}

private const val BASE_PATH = "/secured/readings"
/**
 * With BASE_PATH these resolve to "/secured/readings/graph" and "/secured/readings/tou".
 */
private const val GRAPH_PATH = "$BASE_PATH/graph"
private const val TOU_PATH = "$BASE_PATH/tou"
private const val START_PARAM = "startDateTime"
private const val END_PARAM = "endDateTime"
private const val APP_NAME_PARAM = "applicationName"
private const val UNIT_PARAM = "graphUnitOfMeasure"
private const val TIME_FRAME_PARAM = "timeFrame"
/**
 * Sent as applicationName on both reading requests.
 */
private const val CONSUMER_VALUE = "CONSUMER"
private const val READ_STREAM_TIMEOUT = 70_000
