/*
 * Holds the shared foreground context and a pause flag. pause and resume flip the flag that
 * NiscAsyncTask reads before it delivers a result.
 */
package coop.nisc.android.core.concurrent

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/** Knows which screen is in front and whether it is paused; one for the whole app. */
@Singleton
class ContextPauseHandler @Inject constructor() {
    @get:Synchronized
    @set:Synchronized
    var context: Context? = null

    /**
     * Starts paused, so a waiting task holds its result until the first resume.
     */
    @Volatile
    var isPaused = true
        private set

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }
}
