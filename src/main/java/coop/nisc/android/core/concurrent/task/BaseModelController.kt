/*
 * Wraps a blocking model call in a Flowable. Subclasses supply invokeModel and a Parameters type
 * whose equality they define.
 */
package coop.nisc.android.core.concurrent.task

import android.os.Parcelable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs one model call per subscription: [invokeModel] on an IO thread, its answer (or error)
 * delivered on the main thread.
 */
abstract class BaseModelController<P : BaseModelController.Parameters, R : Any> {

    @Throws(Exception::class)
    protected abstract fun invokeModel(parameters: P): R

    /**
     * fromCallable is lazy, so nothing runs until a subscriber arrives, and each subscriber
     * triggers its own invokeModel call, which emits one item. An exception arrives as onError on
     * the main thread.
     */
    fun getFlowable(parameters: P): Flowable<R> =
        Flowable.fromCallable { invokeModel(parameters) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /** The arguments of one call; equal parameters ask for the same answer. */
    abstract class Parameters : Parcelable {
        protected abstract fun doEquals(obj: Any?): Boolean

        protected abstract fun doHashCode(): Int

        final override fun equals(other: Any?): Boolean = doEquals(other)

        final override fun hashCode(): Int = doHashCode()
    }
}
