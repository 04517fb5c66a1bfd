/*
 * Runs each intent's suspending work on the JobIntentService worker thread. It keeps the running
 * job in a shared map by job code so that other code can cancel it.
 */
package coop.nisc.android.core.server.service

import android.content.Intent

import androidx.core.app.JobIntentService

import coop.nisc.android.core.dependencyinjection.Scopes

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import toothpick.Toothpick

/**
 * A JobIntentService whose work is a coroutine: [doWork] runs for each enqueued intent on the
 * service's worker thread, under a job that [Manager.cancel] cancels by the service's [jobCode].
 * The service's fields are injected from the root scope when it is created.
 */
abstract class CoroutineJobIntentService : JobIntentService() {

    /** The job id the service is enqueued under. */
    abstract val jobCode: Int

    abstract suspend fun doWork(intent: Intent)

    override fun onCreate() {
        super.onCreate()
        // Injection happens before any work is handled, so doWork can use the injected fields.
        Toothpick.inject(this, Toothpick.openScope(Scopes.ROOT))
    }

    override fun onHandleWork(intent: Intent) {
        // runBlocking holds the worker thread until doWork ends, so the intent counts as handled
        // only then.
        runBlocking {
            val job = launch { doWork(intent) }
            Manager.running(jobCode, job)
            job.join()
            // After a cancel, join still returns and this removal finds nothing left to remove.
            Manager.finished(jobCode, job)
        }
    }

    /** The running work of the services, by job code. */
    object Manager {
        private val jobs = ConcurrentHashMap<Int, Job>()

        internal fun running(jobCode: Int, job: Job) {
            jobs[jobCode] = job
        }

        internal fun finished(jobCode: Int, job: Job) {
            // Removes the entry only if it is still this job, so a job registered later under the
            // same code stays.
            jobs.remove(jobCode, job)
        }

        /** Cancels the work running under [jobCode], if any. */
        fun cancel(jobCode: Int) {
            jobs.remove(jobCode)?.cancel()
        }
    }
}
