/*
 * Runs a screen's background work on a shared thread pool, then returns to the main looper to
 * finish, checking the screen's state before every attempt to deliver.
 */
package coop.nisc.android.core.concurrent

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Work off the main thread for a screen: [doBeforeOnUiThread] runs on the main thread when
 * [execute] is called, [doCheckedInBackgroundThread] on a worker thread, then on the main thread
 * [doAfterOnUiThread] with its result or [handleError] with what it threw.
 *
 * The ending is dropped when [context] is an activity that has been destroyed. With
 * [waitWhilePaused], it waits until the app's screens are resumed again (the
 * [ContextPauseHandler]), so it may show dialogs, set a result or finish.
 */
abstract class NiscAsyncTask<Params, Progress, Result> @JvmOverloads constructor(
    private val context: Context,
    private val waitWhilePaused: Boolean = false
) {

    protected open fun doBeforeOnUiThread(context: Context) {
    }

    @Throws(Exception::class)
    protected abstract fun doCheckedInBackgroundThread(context: Context, vararg params: Params?): Result

    protected open fun handleError(context: Context, e: Exception) {
    }

    protected abstract fun doAfterOnUiThread(context: Context, result: Result)

    /** Starts the task; call it on the main thread. */
    fun execute(vararg params: Params?) {
        doBeforeOnUiThread(context)
        // The cached pool adds a thread for each concurrent task, so tasks run in parallel with no
        // order between them.
        EXECUTOR.execute {
            var ending: () -> Unit
            try {
                val result = doCheckedInBackgroundThread(context, *params)
                ending = { doAfterOnUiThread(context, result) }
            } catch (e: Exception) {
                // Only Exception is caught. An Error thrown by the background work ends the worker
                // without posting any ending.
                ending = { handleError(context, e) }
            }
            main().post { end(ending) }
        }
    }

    private fun end(ending: () -> Unit) {
        // A destroyed activity drops the ending entirely, handleError included; a context that is
        // not an activity is never treated as gone.
        if ((context as? Activity)?.isDestroyed == true) return
        if (waitWhilePaused && pauseHandler().isPaused) {
            // While paused, this retries every PAUSED_RETRY_MS (200 ms), repeating the destroyed
            // check each time, with no limit on attempts.
            main().postDelayed({ end(ending) }, PAUSED_RETRY_MS)
            return
        }
        ending()
    }

    private fun main() = Handler(Looper.getMainLooper())

    /**
     * Looked up again on each check through SmartHubToothpick's injector instead of being held.
     */
    private fun pauseHandler(): ContextPauseHandler =
        SmartHubToothpick.getInjector().getInstance(ContextPauseHandler::class.java)

    private companion object {
        const val PAUSED_RETRY_MS = 200L
        val EXECUTOR: ExecutorService = Executors.newCachedThreadPool()
    }
}
