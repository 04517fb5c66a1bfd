/*
 * Stores one CoopContactUsOptions as JSON under the "coopContactUsOptions" key of the injected
 * SharedPreferences and reads it back; ContactUsOptionsRepository uses it as its cache. There is
 * no expiry or removal here, so once set, get keeps returning that value until it is overwritten.
 */
package coop.nisc.android.core.repository.contactus

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions

import javax.inject.Inject
import javax.inject.Singleton

private const val JSON_SYNTAX_EXCEPTION_MESSAGE = "Failed to convert contact us options from preferences"

@Singleton
class PreferenceContactUsOptionsStorage @Inject constructor(
    val gson: Gson,
    val preferences: SharedPreferences,
) {

    fun get(): CoopContactUsOptions? {
        val coopContactUsOptions: CoopContactUsOptions? = preferences.getString("coopContactUsOptions", null)
            ?.let { jsonStr ->
                try {
                    gson.fromJson(jsonStr, CoopContactUsOptions::class.java)
                } catch (e: JsonSyntaxException) {
                    Logger.e(javaClass, JSON_SYNTAX_EXCEPTION_MESSAGE, e)
                    null
                }
            }

        return coopContactUsOptions
    }

    fun set(coopContactUsOptions: CoopContactUsOptions) {
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // get already sees this value.
        gson.toJson(coopContactUsOptions)
            .also { jsonStr ->
                preferences.edit()
                    .putString("coopContactUsOptions", jsonStr)
                    .apply()
            }
    }
}
