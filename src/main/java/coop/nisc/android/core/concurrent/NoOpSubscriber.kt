/*
 * Gives RxJava subscribers empty onNext, onError and onComplete, so subclasses override only what
 * they need; an error that is not overridden is dropped silently.
 */
package coop.nisc.android.core.concurrent

import io.reactivex.subscribers.DisposableSubscriber

/**
 * A subscriber that does nothing with what it gets; subclasses override the events they handle.
 */
open class NoOpSubscriber<T> : DisposableSubscriber<T>() {

    override fun onNext(t: T) {
    }

    override fun onError(t: Throwable) {
    }

    override fun onComplete() {
    }
}
