/*
 * Interface for finding utilities by exact domain, by name search, or by distance from a point.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.response.DataProviderException

/** Finds utilities: by domain, by name, near a place. */
interface CoopDetailProvider {
    /**
     * The result is nullable, unlike the two list lookups below.
     */
    @Throws(DataProviderException::class)
    fun getCoopDetailByDomain(domain: String?): CoopDetail?

    /** The member utilities whose name contains [query] (any case); all of them for null. */
    @Throws(DataProviderException::class)
    fun getCoopDetailsForQuery(query: String?): List<CoopDetail>

    /** The utilities near the place, nearest first, in pages of ten ([page] from 0). */
    @Throws(DataProviderException::class)
    fun getCoopDetailsNearLocation(latitude: Double, longitude: Double, page: Int): List<CoopDetail>
}
