@file:JvmName("UtilUrlKt")

package coop.nisc.android.core.util

import android.net.Uri

/** Adds each value as a path segment, percent-encoded; a base ending in "/" gets no second one. */
fun String.appendPathParams(params: List<String>): String =
    params.joinToString(separator = "/", prefix = if (endsWith("/")) this else "$this/") { Uri.encode(it) }

/** The same as [String.appendPathParams], called as a plain function. */
@JvmName("appendPathParamsTo")
fun appendPathParams(path: String, params: List<String>): String = path.appendPathParams(params)

/** Adds ";key=value" for each entry, percent-encoded. */
fun String.appendMatrixParams(params: Map<String, String>): String =
    this + params.entries.joinToString(separator = "") { ";${Uri.encode(it.key)}=${Uri.encode(it.value)}" }
