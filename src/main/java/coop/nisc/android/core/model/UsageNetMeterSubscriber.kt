/*
 * An RxJava subscriber that hands each collection of net meter ids to the interval-reading
 * database provider on the IO scheduler; on failure it only logs a warning.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

/** Marks the stored meters the server names as the member's net meters (off the main thread). */
class UsageNetMeterSubscriber : DisposableSubscriber<Collection<String>>() {

    override fun onNext(netMeterIds: Collection<String>) {
        val provider = SmartHubToothpick.getInjector().getInstance(DatabaseIntervalReadingProvider::class.java)
        // The write is scheduled apart from the stream, so onNext returns at once and disposing
        // the subscriber does not cancel a write already scheduled.
        Schedulers.io().scheduleDirect { provider.setNetMeters(netMeterIds) }
    }

    override fun onError(e: Throwable) {
        Logger.w(UsageNetMeterSubscriber::class.java, "Unable to fetch net meters", e)
    }

    override fun onComplete() = Unit
}
