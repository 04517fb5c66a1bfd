/*
 * Sends requests to the Wi-Fi service's REST endpoints and returns each parsed response. Each
 * method builds a URL, picks a WIFIRestClient from its Provider, and passes a
 * SimpleResponseHandler whose Gson TypeToken fixes the result type. Login, token refresh and the
 * non-member search use the plain client. Subscriber, feature set and configuration calls use the
 * client marked @Secured. Most URLs start from the Wi-Fi base URL read once at construction, but
 * the brand search starts from urlProvider.get().
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.smarthubwifi.pojo.AccessToken
import coop.nisc.android.core.smarthubwifi.pojo.CachedDeviceFeatureSetInfo
import coop.nisc.android.core.smarthubwifi.pojo.DeviceConfiguration
import coop.nisc.android.core.smarthubwifi.pojo.MemberLoginPayload
import coop.nisc.android.core.smarthubwifi.pojo.NonMemberLoginPayload
import coop.nisc.android.core.smarthubwifi.pojo.NonMemberRefreshPayload
import coop.nisc.android.core.smarthubwifi.pojo.PollableLiveUpdateActionResponse
import coop.nisc.android.core.smarthubwifi.pojo.SubscriberData
import coop.nisc.android.core.smarthubwifi.pojo.UpdateDeviceOptionsRequest
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient
import coop.nisc.android.core.util.appendPathParams
import javax.inject.Inject
import javax.inject.Provider

/**
 * Query key that carries the search text for the non-member lookup.
 */
private const val NAME_PARAM = "name"
private const val LOGIN_PATH = "/subscriber/login"
private const val NON_MEMBER_LOOKUP_PATH = "/memberLookup/nonMembersByName"
private const val REFRESH_TOKEN_PATH = "/subscriber/refresh"
private const val BASE_SUBSCRIBER_PATH = "/subscriber"
private const val CACHED_PATH = "/deviceFeatureSet/cached"
private const val DEVICE_OPTIONS_PATH = "/deviceFeatureSet/deviceOptions"
private const val BASE_FEATURE_SET_PATH = "/deviceFeatureSet"
private const val CONFIGURATION_PATH = "/configuration"

@Mockable
class WIFIWebServiceSetupProvider @Inject constructor(
    private val restClientProvider: Provider<WIFIRestClient>,
    @Secured private val securedRestClientProvider: Provider<WIFIRestClient>,
    private val parser: Parser,
    private val urlProvider: UrlProvider,
) : WIFISetupProvider {

    /**
     * Read once in the constructor and reused by every call except the brand search, so this
     * instance keeps whatever value the UrlProvider gave at creation.
     */
    private val baseUssUrl: String = urlProvider.getWifiService()

    // A new handler is built on every access.
    private val accessTokenResponseHandler: SimpleResponseHandler<AccessToken>
        get() = SimpleResponseHandler(object : TypeToken<AccessToken>() {}, parser, null)

    @Throws(DataProviderException::class)
    override fun nonMemberBrandSearch(query: String): List<CoopDetail> {
        // Only this call builds on urlProvider.get() instead of baseUssUrl, so the lookup goes to
        // that host rather than the Wi-Fi service.
        val url = urlProvider.get().toString() + NON_MEMBER_LOOKUP_PATH
        val queryParams = QueryParameters.Builder()
            .add(NAME_PARAM, query)
            .build()

        // The anonymous TypeToken subclass keeps the generic List<CoopDetail> type, which a plain
        // class literal would lose to erasure.
        return restClientProvider.get().get(
            url,
            queryParams,
            SimpleResponseHandler(object : TypeToken<List<CoopDetail>>() {}, parser, null),
        )
    }

    @Throws(DataProviderException::class)
    override fun nonMemberLogin(nonMemberLoginPayload: NonMemberLoginPayload): AccessToken {
        // Member and non-member logins post to the same LOGIN_PATH and differ only in the payload
        // object sent.
        val url = baseUssUrl + LOGIN_PATH

        return restClientProvider.get().post(url, nonMemberLoginPayload, accessTokenResponseHandler)
    }

    override fun nonMemberRefreshToken(nonMemberRefreshPayload: NonMemberRefreshPayload): AccessToken {
        // Posts the refresh payload with the unsecured client and parses the reply with the same
        // AccessToken handler as the logins.
        val url = baseUssUrl + REFRESH_TOKEN_PATH

        return restClientProvider.get()
            .post(url, nonMemberRefreshPayload, accessTokenResponseHandler)
    }

    @Throws(DataProviderException::class)
    override fun memberLogin(memberLoginPayload: MemberLoginPayload): AccessToken {
        val url = baseUssUrl + LOGIN_PATH

        return restClientProvider.get().post(url, memberLoginPayload, accessTokenResponseHandler)
    }

    @Throws(DataProviderException::class)
    override fun getSubscribers(): SubscriberData {
        // Uses the secured client, as do all calls below it.
        val url = baseUssUrl + BASE_SUBSCRIBER_PATH
        val responseHandler = SimpleResponseHandler(object : TypeToken<SubscriberData>() {}, parser, null)

        return securedRestClientProvider.get().get(url, responseHandler)
    }

    @Throws(DataProviderException::class)
    override fun getCachedDeviceFeatureSet(cpeID: String): CachedDeviceFeatureSetInfo {
        // The cpeID goes into the URL as a path parameter after the cached path, so each device
        // has its own URL.
        val url = (baseUssUrl + CACHED_PATH).appendPathParams(listOf(cpeID))
        val responseHandler =
            SimpleResponseHandler(object : TypeToken<CachedDeviceFeatureSetInfo>() {}, parser, null)

        return securedRestClientProvider.get().get(url, responseHandler)
    }

    @Throws(DataProviderException::class)
    override fun updateDeviceFeatureSet(
        cpeID: String,
        request: UpdateDeviceOptionsRequest,
    ): PollableLiveUpdateActionResponse {
        // Same cpeID path pattern as the cached lookup, but under the device options path.
        val url = (baseUssUrl + DEVICE_OPTIONS_PATH).appendPathParams(listOf(cpeID))
        val responseHandler =
            SimpleResponseHandler(object : TypeToken<PollableLiveUpdateActionResponse>() {}, parser, null)

        // Sends the request object as a JSON body. The reply is a
        // PollableLiveUpdateActionResponse, not the updated feature set.
        return securedRestClientProvider.get()
            .postWithJsonAsString(url, request, null, responseHandler)
    }

    @Throws(DataProviderException::class)
    override fun getDeviceConfiguration(cpeID: String): DeviceConfiguration {
        // The cpeID sits between the two paths, so the URL is the base URL, then
        // /deviceFeatureSet, then the cpeID, then /configuration. Appending CONFIGURATION_PATH
        // before appendPathParams would put the cpeID last.
        val url = (baseUssUrl + BASE_FEATURE_SET_PATH).appendPathParams(listOf(cpeID)) +
                CONFIGURATION_PATH
        val responseHandler = SimpleResponseHandler(object : TypeToken<DeviceConfiguration>() {}, parser, null)

        return securedRestClientProvider.get().get(url, responseHandler)
    }

}
