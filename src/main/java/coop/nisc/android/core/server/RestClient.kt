/*
 * Provides one send path for GET, POST, PUT, DELETE and form posts: each overload builds a
 * Request.Builder through request(), sets the method and body, and calls execute(). execute reads
 * the whole body before it checks the status, so error bodies can give the server's message. On
 * success the ResponseHandler gets the body bytes, and every failure leaves as a
 * DataProviderException. All instances share one OkHttpClient, and calls are synchronous, so they
 * must be made off the main thread.
 */
package coop.nisc.android.core.server

import com.google.gson.Gson
import com.google.gson.JsonParser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilUri
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Makes HTTP calls with OkHttp. A body object is sent as Gson JSON, a String body as it is. A
 * failed status becomes a [DataProviderException] with the server's message; a success is handed
 * to the [ResponseHandler] (an empty body to its onEmptyResponse). The secured clients add an
 * Authorization header through [authorization].
 */
open class RestClient(
    private val gson: Gson,
    private val authorization: () -> String?
) {
    /**
     * Used for injection; with no Authorization header this client makes only unsigned requests.
     */
    @Inject
    constructor(gson: Gson) : this(gson, { null })

    @Throws(DataProviderException::class)
    fun <T> get(url: String, responseHandler: ResponseHandler<T>?): T = get(url, null, null, responseHandler)

    @Throws(DataProviderException::class)
    fun <T> get(url: String, queryParams: QueryParameters?, responseHandler: ResponseHandler<T>?): T =
        get(url, queryParams, null, responseHandler)

    /**
     * The timeout is a read timeout in milliseconds and applies only to this call.
     */
    @Throws(DataProviderException::class)
    fun <T> get(url: String, timeout: Int, responseHandler: ResponseHandler<T>?): T = get(url, null, timeout, responseHandler)

    @Throws(DataProviderException::class)
    fun <T> get(url: String, queryParams: QueryParameters?, timeout: Int?, responseHandler: ResponseHandler<T>?): T =
        execute(request(url, queryParams).get(), timeout, responseHandler)

    @Throws(DataProviderException::class)
    fun <T> post(url: String, body: Any?, responseHandler: ResponseHandler<T>?): T =
        post(url, body, null, null, responseHandler)

    @Throws(DataProviderException::class)
    fun <T> post(url: String, body: Any?, queryParams: QueryParameters?, responseHandler: ResponseHandler<T>?): T =
        post(url, body, queryParams, null, responseHandler)

    @Throws(DataProviderException::class)
    fun <T> post(url: String, body: Any?, queryParams: QueryParameters?, timeout: Int?, responseHandler: ResponseHandler<T>?): T =
        execute(request(url, queryParams).post(jsonBody(body)), timeout, responseHandler)

    /**
     * The put overloads order their parameters differently: here the body comes before the
     * handler, and the query variant takes queryParams before body.
     */
    @Throws(DataProviderException::class)
    fun <T> put(url: String, body: Any?, responseHandler: ResponseHandler<T>?): T =
        execute(request(url, null).put(jsonBody(body)), null, responseHandler)

    @Throws(DataProviderException::class)
    fun <T> put(url: String, queryParams: QueryParameters?, body: Any?, responseHandler: ResponseHandler<T>?): T =
        execute(request(url, queryParams).put(jsonBody(body)), null, responseHandler)

    @Throws(DataProviderException::class)
    fun <T> put(url: String, body: Any?, timeout: Int, responseHandler: ResponseHandler<T>?): T =
        execute(request(url, null).put(jsonBody(body)), timeout, responseHandler)

    /**
     * Passes null query parameters, so only the body is added.
     */
    @Throws(DataProviderException::class)
    fun <T> delete(url: String, body: Any?, responseHandler: ResponseHandler<T>?): T =
        delete(url, null, body, responseHandler)

    @Throws(DataProviderException::class)
    fun <T> delete(url: String, queryParams: QueryParameters?, responseHandler: ResponseHandler<T>?): T =
        delete(url, queryParams, null, responseHandler)

    /**
     * A null body sends a DELETE with no body at all, instead of the JSON null that jsonBody would
     * write.
     */
    @Throws(DataProviderException::class)
    fun <T> delete(url: String, queryParams: QueryParameters?, body: Any?, responseHandler: ResponseHandler<T>?): T =
        execute(request(url, queryParams).delete(body?.let { jsonBody(it) }), null, responseHandler)

    /** Posts the fields as an HTML form (application/x-www-form-urlencoded). */
    @Throws(DataProviderException::class)
    fun <T> postForm(url: String, fields: Map<String, String?>, responseHandler: ResponseHandler<T>?): T {
        val form = FormBody.Builder()
        // Null values are dropped rather than sent empty. Example: {"a":"1","b":null} sends only
        // a=1.
        fields.forEach { (name, value) -> if (value != null) form.add(name, value) }
        return execute(request(url, null).post(form.build()), null, responseHandler)
    }

    /**
     * The authorization function runs for every request, so a token changed between calls is
     * picked up.
     */
    protected fun request(url: String, queryParams: QueryParameters?): Request.Builder =
        Request.Builder().url(UtilUri.appendQueryParams(url, queryParams)).also { builder ->
            authorization()?.let { builder.header("Authorization", it) }
        }

    /**
     * A String is sent as given, not quoted again as a JSON string; anything else, null included,
     * goes through Gson, which writes null as the literal null.
     */
    protected fun jsonBody(body: Any?): RequestBody =
        (if (body is String) body else gson.toJson(body)).toRequestBody(JSON)

    @Suppress("UNCHECKED_CAST")
    @Throws(DataProviderException::class)
    protected fun <T> execute(request: Request.Builder, timeout: Int?, responseHandler: ResponseHandler<T>?): T {
        // A per-call timeout builds a derived client, which shares the shared client's connection
        // pool and dispatcher.
        val client = timeout?.let {
            httpClient.newBuilder().readTimeout(it.toLong(), TimeUnit.MILLISECONDS).build()
        } ?: httpClient
        try {
            // use closes the response even when the handler throws or an exception is raised.
            client.newCall(request.build()).execute().use { response ->
                val bytes = response.body?.bytes() ?: ByteArray(0)
                if (!response.isSuccessful) {
                    // A parsed "message" from the body wins; otherwise the HTTP reason phrase is
                    // used, with the response code kept.
                    throw DataProviderException(errorMessage(bytes) ?: response.message, response.code)
                }
                return when {
                    // With no handler the body is discarded and null is returned, whatever T is.
                    responseHandler == null -> null as T
                    // A zero-length body, whether missing or empty, goes to onEmptyResponse
                    // instead of onSuccess.
                    bytes.isEmpty() -> responseHandler.onEmptyResponse()
                    else -> responseHandler.onSuccess(ByteArrayInputStream(bytes))
                }
            }
        } catch (e: DataProviderException) {
            // Rethrown as is, so status errors are not wrapped again by the general catch below.
            throw e
        } catch (e: IOException) {
            // Network and stream failures become a DataProviderException built from the
            // IOException.
            throw DataProviderException(e)
        } catch (e: Exception) {
            // Anything else, such as a handler's parse failure, is reported with code 422 and
            // keeps its cause.
            throw DataProviderException(e.message, DATA_ERROR, e)
        }
    }

    /** The "message" of a JSON error body such as {"status":..., "message":...}. */
    private fun errorMessage(bytes: ByteArray): String? =
        try {
            // A body that is not a JSON object, or that lacks a string "message", gives null.
            // Example: {"status":500,"message":"Down"} gives "Down".
            JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject.get("message")?.asString
        } catch (e: Exception) {
            null
        }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** A response that arrived but could not be read. */
        private const val DATA_ERROR = 422

        /**
         * One client for the whole process, so every RestClient shares its connection pool.
         */
        internal val httpClient: OkHttpClient = OkHttpClient()
    }
}
