/*
 * Holds an optional bitmap and whether its loading has finished.
 */
package coop.nisc.android.core.ui.state

import android.graphics.Bitmap

data class ImageState(
    val doneLoading: Boolean = false,
    val bitmap: Bitmap? = null
)
