/*
 * Scales dp by the display density: 16 dp at density 2.0 gives 32.0 pixels.
 */
package coop.nisc.android.core.util

import android.content.Context

object UtilPixel {

    /** [dps] density-independent pixels in pixels of this screen. */
    fun convertDpsToPixels(context: Context, dps: Int): Float = dps * context.resources.displayMetrics.density
}
