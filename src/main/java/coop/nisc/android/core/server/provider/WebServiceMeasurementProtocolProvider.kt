/*
 * Sends an analytics event to the GA4 Measurement Protocol collector. trackEvent serializes
 * EventData with Gson, using a nested serializer that turns Android Bundles into JSON objects. It
 * adds the API secret and measurement id as query parameters and posts the JSON string
 * synchronously through RestClient with a null response handler. The target is the public
 * collector unless the non-service host starts with the local protocol, in which case that host's
 * /mp/collect path is used.
 */
package coop.nisc.android.core.server.provider

import android.os.Bundle
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.analytics.EventData
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.util.UtilUri
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Provider
import org.json.JSONException

private const val BASE_URL = "https://www.google-analytics.com/mp/collect"
private const val PARAM_API_SECRET = "api_secret"
private const val PARAM_MEASUREMENT_ID = "measurement_id"
private const val UNSUPPORTED_VALUE_MSG = "Unsupported bundle argument type for GA4 event data: %s"

class WebServiceMeasurementProtocolProvider @Inject constructor(
    private val restClientProvider: Provider<RestClient>,
    private val urlProvider: UrlProvider
) : MeasurementProtocolProvider {

    /**
     * Only Bundle, String, Long and Double values are written; nested Bundles recurse into nested
     * objects. Any other value, including null or an Int, throws JSONException naming the value's
     * class, or "null" for a missing value. A null src yields an empty object.
     */
    private class JsonAnalyticsBundleSerializer : JsonSerializer<Bundle> {

        override fun serialize(
            src: Bundle?,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonBundle = JsonObject()
            src?.keySet()?.forEach { key ->
                val value = src[key]
                when (value) {
                    is Bundle -> jsonBundle.add(
                        key,
                        serialize(value, typeOfSrc, context)
                    )
                    is String -> jsonBundle.addProperty(key, value)
                    is Long -> jsonBundle.addProperty(key, value)
                    is Double -> jsonBundle.addProperty(key, value)
                    else -> throw JSONException(String.format(UNSUPPORTED_VALUE_MSG, src[key]?.javaClass?.canonicalName))
                }
            }
            return jsonBundle
        }
    }

    override fun trackEvent(apiSecret: String, measurementId: String, eventData: EventData) {
        val queryParams = QueryParameters.Builder()
            .add(PARAM_API_SECRET, apiSecret)
            .add(PARAM_MEASUREMENT_ID, measurementId)
            .build()

        // Gson is rebuilt on each call, and the adapter is registered for the Bundle type, so
        // Bundle fields inside EventData go through the serializer above.
        val gson = GsonBuilder()
            .registerTypeAdapter(
                object : TypeToken<Bundle>() {}.type, JsonAnalyticsBundleSerializer()
            )
            .create()
        val body = gson.toJson(eventData)
        // The local cloud (the stand-in) serves the collector itself.
        val host = urlProvider.getNonService()
        val url = if (host.startsWith(UtilUri.LOCAL_PROTOCOL)) "$host/mp/collect" else BASE_URL
        restClientProvider.get().post<Unit>(url, body, queryParams, null)
    }
}
