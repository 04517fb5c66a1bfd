/*
 * Filters by Android log priority: WARN, ERROR and ASSERT pass, while VERBOSE, DEBUG and INFO are
 * dropped.
 */
package coop.nisc.android.core.log.impl

import android.util.Log
import coop.nisc.android.core.log.LoggerConfig
import javax.inject.Inject

/** A release build writes warnings and errors only. */
class ProductionLoggerConfig @Inject constructor() : LoggerConfig {
    override fun isLoggable(priority: Int): Boolean = priority >= Log.WARN
}
