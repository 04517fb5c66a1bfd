/*
 * Registers a device's push token for a user's email with a POST on the secured REST client. The
 * call ignores the reply body.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.ResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendPathParams
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Provider

/**
 * Holds no parser, since nothing from the response is read.
 */
class WebServicePushTokenProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>
) : PushTokenProvider {

    @Throws(DataProviderException::class)
    override fun registerPushToken(email: String, deviceId: String, token: String) {
        // The email becomes the path segment after PUSH_TOKEN_PATH.
        val url = "${urlProvider.get()}$PUSH_TOKEN_PATH".appendPathParams(listOf(email))
        // The platform is always the constant "ANDROID"; only the device id and token vary.
        val body = mapOf("deviceId" to deviceId, "token" to token, "platform" to "ANDROID")
        // The handler returns Unit both for a body and for an empty reply, so success depends only
        // on the client not throwing.
        restClientProvider.get().post(url, body, object : ResponseHandler<Unit> {
            override fun onSuccess(responseStream: InputStream) = Unit

            override fun onEmptyResponse() = Unit
        })
    }

    private companion object {
        const val PUSH_TOKEN_PATH = "/secured/courier/pushToken/"
    }
}
