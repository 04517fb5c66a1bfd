/*
 * Duration remainder, e.g. 7s % 2s is 7s minus 3 × 2s, which gives 1s.
 */
package coop.nisc.android.core.util

import kotlin.time.Duration
import kotlin.time.times

operator fun Duration.rem(other: Duration): Duration {
    return this.minus(this.div(other).toInt().times(other))
}
