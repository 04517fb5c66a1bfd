/*
 * Picks between two banner counters, one advanced by navigation and one by a timer, and exposes
 * whichever is enabled as one Flow run on the default dispatcher. The countOn methods and
 * disableCounters switch modes by setting each counter's isEnabled. notifyNavigation feeds only
 * the navigation counter, and resetCounter zeroes both.
 */
package coop.nisc.android.core.repository.marketing

import coop.nisc.android.core.annotation.DefaultDispatcher
import javax.inject.Inject
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class MarketingBannerCounterRepository @Inject internal constructor(
    private val timerCounter: MarketingBannerCounterTimerMemCache,
    private val navigationCounter: MarketingBannerCounterNavigationMemCache,
    @param:DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
) {
    fun getCounterFlow(): Flow<Int> =
        flow {
            // The mode is checked once, when collection starts. If neither counter is enabled, the
            // flow completes without emitting, and a later mode switch needs a new collection.
            if (navigationCounter.isEnabled) {
                emitAll(navigationCounter.getFlow())
            } else if (timerCounter.isEnabled) {
                emitAll(timerCounter.getFlow())
            }
        }.flowOn(defaultDispatcher)

    fun notifyNavigation() {
        navigationCounter.notifyNavigation()
    }

    /**
     * The countOn methods keep the two modes mutually exclusive; getCounterFlow would pick navigation
     * if both were on.
     */
    fun countOnNavigation() {
        navigationCounter.isEnabled = true
        timerCounter.isEnabled = false
    }

    fun countOnTimer(rotationTime: Duration) {
        timerCounter.isEnabled = true
        timerCounter.rotationTime = rotationTime
        navigationCounter.isEnabled = false
    }

    fun disableCounters() {
        navigationCounter.isEnabled = false
        timerCounter.isEnabled = false
    }

    fun resetCounter() {
        timerCounter.reset()
        navigationCounter.reset()
    }
}
