package coop.nisc.android.core.concurrent

import coop.nisc.android.core.util.rem

import kotlin.ranges.coerceAtLeast
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private val MINIMUM_DELAY = 1.milliseconds

/**
 * A coroutine timer which stops after cancellation. Upon restart, it will optionally dispatch
 * previous events.
 *
 * @param period Dictates the frequency of task dispatches, expressed in [Duration]. The period can
 *     be redefined mid-task, with duration updates occurring at the subsequent launch.
 * @param stopBehavior Defines the behavior of the timer upon cancellation and subsequent restart.
 *     Defaults to [Stop.PAUSE].
 * @param task The task to be executed by the timer.
 */
class CoroutineTimer(
    period: Duration,
    private val stopBehavior: Stop = Stop.PAUSE,
    private val task: suspend () -> Unit,
) {
    private var isRunning = false

    var period: Duration = period.coerceAtLeast(MINIMUM_DELAY)
        set(value) {
            field = value.coerceAtLeast(MINIMUM_DELAY)
        }
    private var lastTaskRun: Duration = Duration.ZERO
    private var lastStop = Duration.ZERO

    enum class Stop {
        NEVER,
        SILENCE,
        PAUSE,
        RESET,
    }

    fun startIn(scope: CoroutineScope): Job = scope.launch { start() }

    suspend fun start() {
        if (isRunning) return

        try {
            runTimer()
        } catch (t: Throwable) {
            // Cancellation also stops the timer, recording the pause time and letting start run
            // again.
            stop()
            throw t
        }
    }

    fun stop() {
        isRunning = false
        lastStop = System.currentTimeMillis().milliseconds
    }

    fun reset() {
        stop()
        lastStop = Duration.ZERO
        lastTaskRun = Duration.ZERO
    }

    private suspend fun runTimer() {
        isRunning = true
        coroutineScope {
            // A zero last run means never run or reset, so the timer simply waits a full period.
            if (lastTaskRun != Duration.ZERO) {
                doRestartBehavior(this)
            }
            while (isRunning) {
                delay(period)
                executeTask(this)
            }
        }
    }

    private fun executeTask(scope: CoroutineScope, times: Int = 1) {
        // Each task runs in its own child so its duration does not shift the schedule;
        // coroutineScope waits for them.
        repeat(times) { scope.launch { task() } }
        lastTaskRun = System.currentTimeMillis().milliseconds
    }

    private suspend fun doRestartBehavior(scope: CoroutineScope) {
        when (stopBehavior) {
            Stop.NEVER -> catchUp(scope)
            Stop.SILENCE -> restartAfterSilence(scope)
            Stop.PAUSE -> restartAfterPause(scope)
            Stop.RESET -> {}
        }
    }

    private suspend fun catchUp(scope: CoroutineScope) {
        // One launch per whole missed period: 3500 ms since the last run at a 1000 ms period gives
        // 3, then a 500 ms wait rejoins the schedule.
        executeTask(scope, times = (timeSinceLastRun / period).toInt())
        delay(remainingTimeOfContinuousTimer.coerceAtLeast(MINIMUM_DELAY))
        executeTask(scope)
    }

    private suspend fun restartAfterSilence(scope: CoroutineScope) {
        if (timeSinceLastRun > period) {
            executeTask(scope)
        }
        delay(remainingTimeOfContinuousTimer.coerceAtLeast(MINIMUM_DELAY))
        executeTask(scope)
    }

    private suspend fun restartAfterPause(scope: CoroutineScope) {
        delay(remainingTimeOfPausedTimer.coerceAtLeast(MINIMUM_DELAY))
        executeTask(scope)
    }

    private val timeSinceLastRun
        get() = System.currentTimeMillis().milliseconds - lastTaskRun

    private val remainingTimeOfContinuousTimer
        get() = period - (timeSinceLastRun % period)

    /**
     * Period minus the time elapsed before the stop: with a 1000 ms period, stopping 300 ms after
     * a run resumes in 700 ms.
     */
    private val remainingTimeOfPausedTimer
        get() = period - (lastStop - lastTaskRun)
}
