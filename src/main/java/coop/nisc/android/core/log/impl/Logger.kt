/*
 * A global logging facade. Callers pass their class, whose simple name becomes the tag, and an
 * optional throwable. Every level goes through log, which checks the configuration set with
 * setConfiguration.
 */
package coop.nisc.android.core.log.impl

import android.util.Log
import coop.nisc.android.core.log.LoggerConfig

/** Writes to the Android log, tagged with the calling class, as far as the configuration allows. */
object Logger {
    /**
     * This stays null until setConfiguration is called, and setting null again turns filtering
     * off.
     */
    private var configuration: LoggerConfig? = null

    @JvmStatic
    fun setConfiguration(loggerConfig: LoggerConfig?) {
        configuration = loggerConfig
    }

    @JvmStatic
    @JvmOverloads
    fun d(clazz: Class<*>, msg: String?, throwable: Throwable? = null) = log(Log.DEBUG, clazz, msg, throwable)

    @JvmStatic
    @JvmOverloads
    fun i(clazz: Class<*>, msg: String?, throwable: Throwable? = null) = log(Log.INFO, clazz, msg, throwable)

    @JvmStatic
    @JvmOverloads
    fun w(clazz: Class<*>, msg: String?, throwable: Throwable? = null) = log(Log.WARN, clazz, msg, throwable)

    @JvmStatic
    @JvmOverloads
    fun e(clazz: Class<*>, msg: String?, throwable: Throwable? = null) = log(Log.ERROR, clazz, msg, throwable)

    private fun log(priority: Int, clazz: Class<*>, msg: String?, throwable: Throwable?) {
        // Without a configuration (before the application starts) everything is written.
        if (configuration?.isLoggable(priority) == false) return
        // A throwable's stack trace is added on a new line, and a null msg prints as "null".
        val text = if (throwable == null) msg.toString() else "$msg\n${Log.getStackTraceString(throwable)}"
        Log.println(priority, clazz.simpleName, text)
    }
}
