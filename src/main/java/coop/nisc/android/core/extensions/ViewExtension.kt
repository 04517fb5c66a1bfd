package coop.nisc.android.core.extensions

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Inflates with this group's context, so its theme applies.
 */
fun ViewGroup.getInflater(): LayoutInflater =
    LayoutInflater.from(context)

/** [getInflater] as a property (under another JVM name than the function's). */
val ViewGroup.inflater: LayoutInflater
    @JvmName("inflater") get() = getInflater()
