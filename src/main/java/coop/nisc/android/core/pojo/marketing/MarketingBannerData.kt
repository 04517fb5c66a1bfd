/*
 * Bundles what a banner shows: an optional bitmap, alt text and an action that defaults to None.
 */
package coop.nisc.android.core.pojo.marketing

import android.content.Intent
import android.graphics.Bitmap

data class MarketingBannerData(
    val image: Bitmap? = null,
    val altText: String? = null,
    val action: Action = Action.None
) {
    /**
     * Sealed, so a when over Action can cover all three cases; only Internal carries an Intent.
     */
    sealed class Action {
        data object None : Action()
        data class External(val actionData: String = "") : Action()
        data class Internal(
            val actionData: String = "",
            val emptyContextIntentInfo: Intent? = null
        ) : Action()
    }
}
