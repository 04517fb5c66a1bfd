package coop.nisc.android.core.log

/** Decides which messages [coop.nisc.android.core.log.impl.Logger] writes. */
interface LoggerConfig {
    /** @param priority an [android.util.Log] priority, such as Log.WARN */
    fun isLoggable(priority: Int): Boolean
}
