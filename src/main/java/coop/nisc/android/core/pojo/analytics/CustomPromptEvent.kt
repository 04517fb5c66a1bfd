/*
 * Tracking event with a fixed name and caller-given description, plus two action label constants.
 */
package coop.nisc.android.core.pojo.analytics

class CustomPromptEvent(
   val description: String,
) : TrackingEvent(
    name = EVENT_NAME
) {

   companion object {
      const val EVENT_NAME = "custom_prompt_mobile"

      const val EVENT_ACTION_DISMISSED = "Dismissed"
      const val EVENT_ACTION_INELIGIBLE = "Ineligible"
   }
}
