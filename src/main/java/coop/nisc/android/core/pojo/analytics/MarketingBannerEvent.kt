/*
 * Tracking event carrying a description under a single fixed event name.
 */
package coop.nisc.android.core.pojo.analytics

class MarketingBannerEvent(
   val description: String,
) : TrackingEvent(
   name = EVENT_NAME
) {

   companion object {
      const val EVENT_NAME = "marketing_banner_mobile"
   }
}
