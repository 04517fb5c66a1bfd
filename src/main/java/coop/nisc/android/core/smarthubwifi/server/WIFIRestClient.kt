/*
 * Extends RestClient with an authorization lambda that is passed to RestClient and also kept here
 * for raw requests. JSON posts are serialized with Gson here and sent through RestClient.post. Raw
 * OkHttp requests go through executeRaw, which uses RestClient's shared httpClient, rebuilt with a
 * call timeout when one is given, and turns I/O failures into DataProviderException.
 */
package coop.nisc.android.core.smarthubwifi.server

import com.google.gson.Gson
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.ResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.response.DataProviderException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.Request
import okhttp3.Response

/**
 * The client of the Wi-Fi service: [RestClient]'s calls, plus raw OkHttp requests for the speed
 * test. The secured client ([SecuredWIFIRestClientProvider]) signs its calls with the Wi-Fi access
 * token.
 */
open class WIFIRestClient(
    private val gson: Gson,
    private val wifiAuthorization: () -> String?
) : RestClient(gson, wifiAuthorization) {

    /**
     * The injectable constructor's lambda always returns null, so executeWIFIRawRequest sends
     * requests from such a client unchanged.
     */
    @Inject
    constructor(gson: Gson) : this(gson, { null })

    /** Posts [body] as the JSON string Gson makes of it (a String body, too, is sent as JSON). */
    @Throws(DataProviderException::class)
    fun <T> postWithJsonAsString(
        url: String,
        body: Any?,
        queryParams: QueryParameters?,
        responseHandler: ResponseHandler<T>?
    ): T = post(url, gson.toJson(body), queryParams, responseHandler)

    /**
     * Runs [request] as it is, signed like the other calls of this client. The caller reads and
     * closes the response; a failed connection is a [DataProviderException] with code 400.
     */
    @Throws(DataProviderException::class)
    fun executeWIFIRawRequest(request: Request): Response {
        // OkHttp's header() replaces any Authorization header the request already had; with no
        // token, the original request is used untouched.
        val signed = wifiAuthorization()?.let { request.newBuilder().header("Authorization", it).build() } ?: request
        // A null timeout keeps the shared client's own settings, and every I/O failure maps to the
        // plain DataProviderException.
        return executeRaw(signed, null)
    }

    /**
     * Runs [request] as it is, unsigned, ending the whole call after [timeout] milliseconds (at
     * least 1). The caller reads and closes the response; a call that runs out of that time is a
     * [DataProviderException] with code 408, not a failed connection.
     */
    @Throws(DataProviderException::class)
    fun executeRawRequest(request: Request, timeout: Int): Response = executeRaw(request, timeout)

    private fun executeRaw(request: Request, timeout: Int?): Response {
        // newBuilder keeps the shared client's setup and changes only the call timeout. A timeout
        // of 0 or -5, for example, becomes 1 ms.
        val client = timeout?.let {
            RestClient.httpClient.newBuilder().callTimeout(it.coerceAtLeast(1).toLong(), TimeUnit.MILLISECONDS).build()
        } ?: RestClient.httpClient
        try {
            return client.newCall(request).execute()
        } catch (e: IOException) {
            // OkHttp reports an expired call timeout as InterruptedIOException. Only calls given a
            // timeout map it to 408; the others use the single-cause constructor.
            throw if (timeout != null && e is InterruptedIOException) {
                DataProviderException(e.message, HttpURLConnection.HTTP_CLIENT_TIMEOUT, e)
            } else DataProviderException(e)
        }
    }
}
