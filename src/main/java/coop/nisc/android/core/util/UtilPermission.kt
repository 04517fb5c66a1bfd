/*
 * Checks runtime permissions and reads request results. It keeps one refusal flag per permission
 * in SharedPreferences, so neverAskAgainSelected can tell a permanent refusal from a permission
 * never asked. A flag exists only after setPermissionDenied has been called for that refusal.
 */
package coop.nisc.android.core.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object UtilPermission {

    /**
     * Prefix of each refusal flag's key; the permission name follows it.
     */
    private const val DENIED_PREFIX = "permissionDenied."

    /**
     * False without a context; otherwise, whether the permission is granted now.
     */
    @JvmStatic
    fun hasPermission(context: Context?, permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Fine or coarse location is granted. */
    @JvmStatic
    fun hasLocationPermission(context: Context?): Boolean =
        hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
            hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Whether a permission result grants [permission]; false when it was not asked. */
    @JvmStatic
    fun isPermissionGranted(permission: String, permissions: Array<out String>, grantResults: IntArray): Boolean {
        val index = permissions.indexOf(permission)
        // indexOf gives -1 for a permission that was not part of the request, and an empty result
        // (a cancelled request) has no indices, so both cases give false.
        return index in grantResults.indices && grantResults[index] == PackageManager.PERMISSION_GRANTED
    }

    /** Remembers that the member refused [permission] once. */
    @JvmStatic
    fun setPermissionDenied(preferences: SharedPreferences, permission: String) {
        preferences.edit().putBoolean(DENIED_PREFIX + permission, true).apply()
    }

    /**
     * True when the member refused [permission] before and the system will not ask again (no
     * rationale is offered any more), so a request would be answered without a prompt.
     */
    @JvmStatic
    fun neverAskAgainSelected(activity: Activity?, preferences: SharedPreferences, permission: String): Boolean =
        activity != null && !hasPermission(activity, permission) &&
            preferences.getBoolean(DENIED_PREFIX + permission, false) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
}
