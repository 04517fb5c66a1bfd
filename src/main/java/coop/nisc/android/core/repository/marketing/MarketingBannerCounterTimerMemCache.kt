/*
 * Counts timer ticks into a StateFlow while enabled and collected. Each new subscription to
 * getFlow starts the timer in a fresh scope if the previous scope is no longer active. That scope
 * cancels itself when the subscriber count reaches zero, and turning isEnabled off cancels it as
 * well.
 */
package coop.nisc.android.core.repository.marketing

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.concurrent.CoroutineTimer
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.isActive

@Singleton
class MarketingBannerCounterTimerMemCache @Inject constructor(
    @param:DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
) : MarketingBannerCounterMemCache() {
    private var counterTimerScope = newCounterTimerScope()

    override var isEnabled
        get() = super.isEnabled
        set(value) {
            super.isEnabled = value
            if (!value) {
                counterTimerScope.cancel()
            }
        }

    /**
     * The period starts as Duration.INFINITE. rotationTime reads and writes this timer's period,
     * so it sets the tick spacing.
     */
    private val timer = CoroutineTimer(Duration.INFINITE) {
        counter.value++
    }

    var rotationTime: Duration by timer::period

    private val counter = MutableStateFlow(0)
    private val flow = counter.asStateFlow().onSubscription {
        startTimerIfNeeded()
    }

    override fun getFlow(): Flow<Int> {
        return flow
    }

    override fun reset() {
        counter.value = 0
        timer.reset()
    }

    // Should ensure that counting will continue appropriately if invoked more than once.
    private fun startTimerIfNeeded() {
        // Checking for a live scope keeps a second subscriber from launching a duplicate timer. A
        // cancelled scope is replaced rather than reused, because its Job cannot start new work.
        if (!counterTimerScope.isActive && isEnabled) {
            counterTimerScope = newCounterTimerScope()
            timer.startIn(counterTimerScope)
        }
    }

    private fun newCounterTimerScope() = CoroutineScope(Job() + defaultDispatcher).also {
        it.cancelOnNoSubscribers()
    }

    private fun CoroutineScope.cancelOnNoSubscribers() {
        // A scope created while disabled or with no collectors is cancelled at once instead of
        // being left waiting.
        if (!isEnabled || counter.subscriptionCount.value <= 0) {
            cancel()
            return
        }
        counter.subscriptionCount.onEach {
            if (it == 0) cancel()
        }.launchIn(this)
    }
}
