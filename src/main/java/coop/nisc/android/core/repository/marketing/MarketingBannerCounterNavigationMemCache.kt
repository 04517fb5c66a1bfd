/*
 * Counts navigations only while enabled and resets to zero on demand. getFlow emits a single
 * snapshot of the count taken at call time, never later increments.
 */
package coop.nisc.android.core.repository.marketing

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

@Singleton
class MarketingBannerCounterNavigationMemCache @Inject constructor() :
    MarketingBannerCounterMemCache() {
    override fun getFlow(): Flow<Int> {
        return flowOf(counter)
    }

    fun notifyNavigation() {
        if (isEnabled) counter++
    }

    private var counter = 0

    override fun reset() {
        counter = 0
    }
}
