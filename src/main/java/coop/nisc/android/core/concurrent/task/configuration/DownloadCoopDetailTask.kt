/*
 * A fire-and-forget helper: its single static entry point checks the activity, then runs
 * initCoopDetail once on the io scheduler. Success posts a CoopDetailFetchFinishedEvent with no
 * argument, and failure posts one built from the error.
 */
package coop.nisc.android.core.concurrent.task.configuration

import android.app.Activity
import com.squareup.otto.Bus
import coop.nisc.android.core.event.configuration.CoopDetailFetchFinishedEvent
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Downloads and stores the current utility's detail (and its theme) off the main thread, then
 * posts a [CoopDetailFetchFinishedEvent] on the bus from the main thread.
 */
object DownloadCoopDetailTask {

    /** Nothing is started for a missing or finishing screen, as nobody would see the result. */
    @JvmStatic
    fun downloadCoopDetail(activity: Activity?, configurationManager: ConfigurationManager, bus: Bus) {
        if (activity == null || activity.isFinishing) {
            return
        }
        // The activity is checked only before the work starts. The subscription is not tied to it
        // afterwards, so the event is posted even if the screen finishes in the meantime.
        Completable.fromAction { configurationManager.initCoopDetail() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bus.post(CoopDetailFetchFinishedEvent()) },
                { error -> bus.post(CoopDetailFetchFinishedEvent(error)) }
            )
    }
}
