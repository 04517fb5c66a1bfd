/*
 * Subclasses supply the count as a Flow and a way to zero it; isEnabled may be overridden.
 */
package coop.nisc.android.core.repository.marketing

import kotlinx.coroutines.flow.Flow

/** A count of the marketing banner's rotations, kept for the session while [isEnabled]. */
abstract class MarketingBannerCounterMemCache {
    open var isEnabled: Boolean = false

    abstract fun getFlow(): Flow<Int>

    abstract fun reset()
}
