/*
 * Tests a BigDecimal's sign with null counting as not positive, and does percentage arithmetic in
 * Double so fractions survive: percentOf(5, 50) is 2.5.
 */
package coop.nisc.android.core.util

import java.math.BigDecimal

object UtilMath {

    /** True for a value above zero; null is not. */
    @JvmStatic
    fun isGreaterThanZero(value: BigDecimal?): Boolean = value != null && value.signum() > 0

    /** [percent] percent of [value]: percentOf(30, 40) = 12.0. */
    @JvmStatic
    fun percentOf(value: Int, percent: Int): Double = value * percent / 100.0
}
