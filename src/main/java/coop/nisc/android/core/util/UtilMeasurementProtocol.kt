/*
 * Turns one tracked event and the analytics user into the request body of the measurement
 * protocol, and hands out the app's default stream id and key. buildEventData picks the event's
 * own parameters by its runtime type and appends the user's app and device fields after them. It
 * copies only the non-null values, as Strings, into one Bundle. The result carries the user's
 * tracking UUID and id with a list of exactly one event, named after the event.
 */
package coop.nisc.android.core.util

import android.os.Bundle
import coop.nisc.android.core.pojo.analytics.AnalyticsUser
import coop.nisc.android.core.pojo.analytics.ButtonEvent
import coop.nisc.android.core.pojo.analytics.CustomPromptEvent
import coop.nisc.android.core.pojo.analytics.EventData
import coop.nisc.android.core.pojo.analytics.GenericEvent
import coop.nisc.android.core.pojo.analytics.MarketingBannerEvent
import coop.nisc.android.core.pojo.analytics.PageViewEvent
import coop.nisc.android.core.pojo.analytics.TrackingEvent

/**
 * The app's own measurement-protocol stream and the request body of one tracked event.
 */
object UtilMeasurementProtocol {

    // The app's default stream; a utility's own stream comes from its mobileAnalyticsSettings.
    private const val API_SECRET = "member-app-secret"
    private const val MEASUREMENT_ID = "G-MEMBERAPP"

    fun getApiSecret(): String = API_SECRET

    fun getMeasurementId(): String = MEASUREMENT_ID

    /**
     * One event under the event's name: the tracking UUID is the client, the hashed id the user;
     * the parameters are the event's fields and the user's app and device (String values only;
     * null fields are left out).
     */
    fun buildEventData(user: AnalyticsUser, event: TrackingEvent): EventData {
        // An event type with no branch here is still sent, carrying only the user's app and device
        // parameters.
        val eventParams: List<Pair<String, String?>> = when (event) {
            is PageViewEvent -> listOf("screen_name" to event.pageName, "screen_class" to event.className)
            is ButtonEvent -> listOf("description" to event.description, "page_name" to event.pageName)
            is GenericEvent -> listOf("page_name" to event.pageName, "value" to event.value)
            is MarketingBannerEvent -> listOf("description" to event.description)
            is CustomPromptEvent -> listOf("description" to event.description)
            else -> emptyList()
        }
        // Keys never repeat between the event list and the user list, so no value overwrites
        // another in this Bundle.
        val params = Bundle()
        (eventParams + listOf(
            "domain" to user.domain,
            "app_version" to user.appVersion,
            "app_name" to user.appName,
            "device_brand" to user.deviceBrand,
            "device_model" to user.deviceModel,
            "os_version" to user.osVersion,
            "locale" to user.locale,
        )).forEach { (key, value) -> value?.let { params.putString(key, it) } }
        // Each body holds a single event.
        return EventData(user.trackingUUID, user.userId, listOf(EventData.Event(event.name, params)))
    }
}
