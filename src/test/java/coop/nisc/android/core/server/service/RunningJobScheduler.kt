/*
 * Replaces Robolectric's recording JobSchedulerImpl shadow so that enqueued work actually runs.
 * enqueue posts to the main looper to create the service, then hands the onHandleWork call to one
 * shared single-thread executor. When the work ends, it posts the service's destroy back to the
 * main looper. It reports success at once, before any of this has run.
 */
package coop.nisc.android.core.server.service

import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobWorkItem
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.JobIntentService
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler
import java.util.concurrent.Executors

/**
 * Stands in for the system's job scheduler, which Robolectric only records: work enqueued for a
 * JobIntentService (as `JobIntentService.enqueueWork` does) is run, one item after the other, by a
 * new instance of the service on a worker thread, as the system would. Tests that need the app's
 * background services name it in `@Config(shadows = [RunningJobScheduler::class])`.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class RunningJobScheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {

    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        // Only the item's intent is kept, and onHandleWork receives it directly.
        val intent = work.intent
        // Service creation is posted, so it happens only when a test idles the main looper.
        Handler(Looper.getMainLooper()).post {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(job.service.className) as Class<Service>
            val controller = Robolectric.buildService(type).create()
            worker.execute {
                try {
                    // onHandleWork is protected, hence the call through the reflective Method made
                    // accessible below. An exception from it still reaches the finally.
                    handleWork.invoke(controller.get(), intent)
                } finally {
                    // Destroy goes back to the main looper, where the service was created, even
                    // when the work throws.
                    Handler(Looper.getMainLooper()).post { controller.destroy() }
                }
            }
        }
        return JobScheduler.RESULT_SUCCESS
    }

    private companion object {
        /**
         * One thread shared by all instances, so work items never overlap and run in the order
         * they were posted.
         */
        val worker = Executors.newSingleThreadExecutor()
        val handleWork = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
    }
}
