/*
 * Fetches a user's messenger notification data from the secured courier endpoint. The email is
 * appended as a path parameter to the base URL from UrlProvider. A fresh RestClient is taken from
 * the Secured provider on each call, and an anonymous ResponseHandler passes the response stream
 * to the injected consumer for parsing.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import coop.nisc.android.core.server.ResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.MobileManageNotificationsDataConsumer
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendPathParams
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Provider

class WebServiceMessengerSubscriptionProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    val messengerDataConsumer: MobileManageNotificationsDataConsumer
): MessengerSubscriptionProvider {

    @Throws(DataProviderException::class)
    override fun getMessengerSubscriptions(email: String): MobileManageNotificationsData {
        // The email goes to appendPathParams as a one-item list, after the trailing slash of the
        // endpoint path.
        val url = "${urlProvider.get()}/secured/courier/getMessengerDataForUser/".appendPathParams(listOf(email))
        return restClientProvider.get().get(url, object: ResponseHandler<MobileManageNotificationsData> {
            override fun onSuccess(responseStream: InputStream): MobileManageNotificationsData {
                return messengerDataConsumer.getMobileMessengerData(responseStream)
            }

            // An empty body yields null here rather than a parse attempt.
            override fun onEmptyResponse(): MobileManageNotificationsData? {
                return null
            }
        })
    }
}
