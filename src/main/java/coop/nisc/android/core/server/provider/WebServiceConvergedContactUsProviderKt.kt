/*
 * Holds the endpoint paths and query parameter names used by the REST contact-us provider. The
 * paths are relative and are appended to the base URL from UrlProvider.
 */
@file:JvmName("WebServiceConvergedContactUsProviderKt")

package coop.nisc.android.core.server.provider

internal const val BASE_OUTAGES_PATH = "/exposed/secured/oms/v2/outages"
internal const val BASE_SERVICE_REQUESTS_PATH = "/secured/mobile/contact-us/service-requests"
internal const val CURRENT_OUTAGES_PATH = "/exposed/secured/oms/v2/outages/current"
internal const val USERNAME_QUERY_PARAM = "username"
internal const val CUSTOMER_ID_QUERY_PARAM = "customerIds"
internal const val ACCOUNT_QUERY_PARAM = "accounts"
internal const val ACCOUNT_NUMBER_QUERY_PARAM = "accountNumbers"
