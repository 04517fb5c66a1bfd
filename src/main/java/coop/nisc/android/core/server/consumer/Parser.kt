/*
 * Thin wrapper over the injected Gson. The stream overloads decode as UTF-8 and close the stream,
 * the String overload returns null for null text without calling Gson, and the default overload
 * replaces a null result.
 */
package coop.nisc.android.core.server.consumer

import com.google.gson.Gson
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import javax.inject.Inject

/** Reads JSON into objects with the app's Gson. */
class Parser @Inject constructor(private val gson: Gson) {

    fun <T> parse(stream: InputStream, type: Type): T? =
        InputStreamReader(stream, Charsets.UTF_8).use { gson.fromJson<T>(it, type) }

    /** @return [default] when the JSON is the literal null */
    fun <T> parse(stream: InputStream, clazz: Class<T>, default: T): T = parse<T>(stream, clazz as Type) ?: default

    fun <T> parse(json: String?, clazz: Class<T>): T? = json?.let { gson.fromJson(it, clazz) }
}
