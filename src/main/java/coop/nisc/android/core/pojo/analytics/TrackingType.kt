/*
 * Five kinds of tracking, from generic and page views to prompts.
 */
package coop.nisc.android.core.pojo.analytics

enum class TrackingType {
   GENERIC,
   PAGE_VIEW,
   BUTTON,
   MARKETING_BANNER,
   CUSTOM_PROMPT,
}
