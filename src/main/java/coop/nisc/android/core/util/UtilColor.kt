/*
 * Color helpers: drawables built from app color resources, a luminance test that treats values
 * above 0.5 as light, and ColorDrawables parsed from color strings such as #RRGGBB, where
 * Color.parseColor throws IllegalArgumentException on unparseable input.
 */
package coop.nisc.android.core.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import androidx.core.graphics.ColorUtils

import coop.nisc.android.core.R

fun Context.fragmentBackground() = ColorDrawable(
    getColor(R.color.fragment_background)
)

fun Context.white() = ColorDrawable(
    getColor(R.color.white)
)

fun Int.isLightColor() = ColorUtils.calculateLuminance(this) > 0.5

fun String.toColorDrawable(): ColorDrawable = ColorDrawable(Color.parseColor(this))
