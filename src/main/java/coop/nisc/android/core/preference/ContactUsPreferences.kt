package coop.nisc.android.core.preference

import android.content.Context

import com.google.gson.Gson

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions

/**
 * Wrapper for the sharedPreferences for accessing Contact Us options. Use
 * [ContactUsOptionsRepository.getCoopContactUsOptions] instead of getCoopContactUsOptions defined below
 */
@Deprecated(
    "Class is deprecated, use ContactUsOptionsRepository to fetch CoopContactUsOptions",
    ReplaceWith("coop.nisc.android.core.repository.contactus.ContactUsOptionsRepository")
)
class ContactUsPreferences {
    companion object {
        /**
         * Saves the supplied [CoopContactUsOptions] to shared prefs
         * @param coopContactUsOptions the [CoopContactUsOptions] to store
         */
        fun saveCoopContactUsOptions(
            context: Context,
            preferenceManager: PreferenceManager,
            coopContactUsOptions: CoopContactUsOptions
        ) {
            val prefKey = context.getString(R.string.pref_keys_contact_options)
            // commit() writes synchronously on the calling thread. The stored form is Gson JSON,
            // so renaming fields of CoopContactUsOptions changes how previously stored values read
            // back.
            preferenceManager.providerPreferences
                .edit()
                .putString(prefKey, Gson().toJson(coopContactUsOptions))
                .commit()
        }

        /**
         * Gets the [CoopContactUsOptions] from shared prefs
         * @return stored contactUsOptions
         */
        fun getCoopContactUsOptions(
            context: Context,
            preferenceManager: PreferenceManager
        ): CoopContactUsOptions? {
            val gson = Gson()
            val prefKey = context.getString(R.string.pref_keys_contact_options)
            // When nothing is stored, the "" default makes Gson return null, which the nullable
            // return type passes on. Malformed stored JSON makes Gson throw instead.
            return gson.fromJson(
                preferenceManager.providerPreferences.getString(
                    prefKey,
                    ""
                ), CoopContactUsOptions::class.java
            )
        }
    }
}
