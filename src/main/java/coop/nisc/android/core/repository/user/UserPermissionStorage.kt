/*
 * Keeps the member's permission list as one JSON string in the provider preferences. Writes and
 * clears commit at once, and a read gives null for a missing or unparsable entry.
 */
package coop.nisc.android.core.repository.user

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.pojo.permissions.Permission
import coop.nisc.android.core.preference.PreferenceManager
import javax.inject.Inject

/** Keeps the member's permissions in the utility's preferences ("userPermissions"), as JSON. */
class UserPermissionStorage @Inject constructor(
    private val preferenceManager: PreferenceManager,
    private val gson: Gson
) {
    /**
     * Serialized with the full list type, so reading it back yields Permission objects.
     */
    fun setUserPermissions(permissions: List<Permission>) {
        preferenceManager.providerPreferences.edit()
            .putString(KEY, gson.toJson(permissions, permissionListType))
            .commit()
    }

    /** The stored permissions, or null when none are stored or they cannot be read. */
    fun getUserPermissions(): List<Permission>? =
        preferenceManager.providerPreferences.getString(KEY, null)?.let {
            // Malformed JSON makes Gson throw, which is turned into null.
            try {
                gson.fromJson<List<Permission>>(it, permissionListType)
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Afterwards getUserPermissions gives null, not an empty list.
     */
    fun clear() {
        preferenceManager.providerPreferences.edit().remove(KEY).commit()
    }

    private companion object {
        const val KEY = "userPermissions"
        /**
         * A TypeToken keeps the element type, which a plain List class would lose; Gson would then
         * build map objects instead of Permission values.
         */
        val permissionListType = object : TypeToken<List<Permission>>() {}.type
    }
}
