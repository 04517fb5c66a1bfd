/*
 * Requests a weather summary for a zip code over the time range of a usage chart. getWeatherRange
 * first builds the chart request body and its interval with UtilUsage.getChartJson. If either is
 * unusable, it returns a WeatherSummary built from the request alone and never calls the server.
 * Otherwise it POSTs the body with the zip code, start and end as query parameters. The inner
 * WeatherSummaryResponseHandler then returns that same fallback on an empty response, or passes
 * the stream to WeatherConsumer for parsing.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.weather.WeatherRequest
import coop.nisc.android.core.pojo.weather.WeatherSummary
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.ResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.WeatherConsumer
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilUsage
import java.io.IOException
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Provider

private const val PATH = "/weather/summaries"

private const val ZIP_CODE_PARAM = "zipCode"

private const val START_PARAM = "start"

private const val END_PARAM = "end"

class WebServiceWeatherProvider @Inject constructor(
    @Secured private val restClientProvider: Provider<RestClient>,
    private val weatherConsumer: WeatherConsumer,
    private val urlProvider: UrlProvider): WeatherProvider {


    @Throws(DataProviderException::class)
    override suspend fun getWeatherRange(weatherRequest: WeatherRequest): WeatherSummary {
        // getChartJson yields a pair: the JSON body first, then the interval whose start and end
        // become query parameters.
        val requestBody = UtilUsage.getChartJson(weatherRequest.startTime, weatherRequest.endTime, weatherRequest.view.viewType, weatherRequest.billingPeriods)
        val battJson = requestBody.first
        val interval = requestBody.second

        // A zero start or end counts as no range. For example, interval.start == 0L returns early,
        // with no request made.
        if (battJson.isEmpty() || interval.start == 0L || interval.end == 0L){
            return WeatherSummary(weatherRequest)
        }

        // Unlike the other providers' stored URLs, this one is read from urlProvider on every
        // call.
        val url = urlProvider.get().toString() + PATH
        val params = QueryParameters.Builder()
                .add(ZIP_CODE_PARAM, weatherRequest.zipCode)
                .add(START_PARAM, interval.start.toString())
                .add(END_PARAM, interval.end.toString())
                .build()
        val responseHandler = WeatherSummaryResponseHandler(weatherRequest)
        // battJson is the POST body, while params carries the zip code and the interval bounds.
        return restClientProvider.get().post(url, battJson, params, responseHandler)
    }


    /**
     * This is an inner class so that onSuccess can reach the outer weatherConsumer. It holds the
     * request so that both branches return a summary tied to it.
     */
    private inner class WeatherSummaryResponseHandler(
        private val weatherRequest: WeatherRequest) : ResponseHandler<WeatherSummary> {

        /**
         * This is the same fallback as the early return in getWeatherRange, so callers get one
         * result shape whenever there is no data.
         */
        override fun onEmptyResponse(): WeatherSummary {
            return WeatherSummary(weatherRequest)
        }

        @Throws(IOException::class)
        override fun onSuccess(responseStream: InputStream): WeatherSummary {
            return weatherConsumer.getWeatherRange(weatherRequest, responseStream)
        }
    }
}
