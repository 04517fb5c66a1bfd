/*
 * Saves a utility detail as Gson JSON plus three plain fields, and reads it back from the JSON
 * alone. Both methods use the provider preferences current at call time.
 */
package coop.nisc.android.core.repository.coop

import com.google.gson.Gson
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.preference.PreferenceManager
import javax.inject.Inject

/**
 * Keeps the current utility's detail in its preferences: the JSON under "coopDetail", and its
 * name, phone and logo under "coopName", "coopPhone" and "coopImageResource".
 */
class CoopDetailStorage @Inject constructor(
    private val preferenceManager: PreferenceManager,
    private val gson: Gson
) {
    /**
     * All four values go in one edit, so the JSON and the plain fields are written together;
     * commit blocks until they are stored.
     */
    fun setCoopDetail(coopDetail: CoopDetail) {
        preferenceManager.providerPreferences.edit()
            .putString("coopDetail", gson.toJson(coopDetail))
            .putString("coopName", coopDetail.name)
            .putString("coopPhone", coopDetail.phoneNumber)
            .putString("coopImageResource", coopDetail.imageResource)
            .commit()
    }

    /** The stored detail, or null when none is stored or it cannot be read. */
    fun getCoopDetail(): CoopDetail? =
        preferenceManager.providerPreferences.getString("coopDetail", null)
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                // Malformed JSON makes Gson throw, so a corrupt entry reads as null rather than
                // failing the caller.
                try {
                    gson.fromJson(it, CoopDetail::class.java)
                } catch (e: Exception) {
                    null
                }
            }
}
