/*
 * Compares the version a utility reports for an application against a minimum, treating each
 * dot-separated part as an integer.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.utility.CoopConfiguration

object UtilVersion {

    /**
     * True when the utility runs [application] ("CONSUMER", "CIS"...) at [minimum] or later,
     * comparing the dot-separated numbers in turn ("8.0.5" < "8.2" < "8.10"). An unknown
     * version is never at least anything.
     */
    fun isAtLeast(minimum: String, application: String, coopConfiguration: CoopConfiguration?): Boolean {
        val version = coopConfiguration?.applicationVersions?.get(application) ?: return false
        // A part that is not a number counts as 0, so "8.x" reads as 8.0. Parts missing at the end
        // also count as 0, so "8.2" equals "8.2.0".
        val have = version.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val need = minimum.split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(have.size, need.size)) {
            val difference = have.getOrElse(i) { 0 } - need.getOrElse(i) { 0 }
            // The first part that differs decides the result. For "8.10" against "8.2" this is 10
            // - 2 = 8 > 0, so the answer is true.
            if (difference != 0) return difference > 0
        }
        // When every part is equal, the minimum is met.
        return true
    }
}
