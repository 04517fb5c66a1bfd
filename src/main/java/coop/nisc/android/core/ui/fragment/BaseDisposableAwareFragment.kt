/*
 * Ties Rx subscriptions to the period when the fragment is started. onStart creates a fresh
 * CompositeDisposable before onCreateDisposables runs, so subclasses can add to it there. onStop
 * disposes the composite and clears the field.
 */
package coop.nisc.android.core.ui.fragment

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A [BaseFragment] whose Rx work lives while it is started: [onCreateDisposables] runs at each
 * start, and what was added through [addDisposable] is disposed at stop.
 */
abstract class BaseDisposableAwareFragment : BaseFragment() {

    private var disposables: CompositeDisposable? = null

    /**
     * Starts the fragment's Rx work; called at each start.
     */
    protected abstract fun onCreateDisposables()

    override fun onStart() {
        super.onStart()
        disposables = CompositeDisposable()
        onCreateDisposables()
    }

    override fun onStop() {
        disposables?.dispose()
        disposables = null
        super.onStop()
    }

    /**
     * True while the fragment is started, that is while [addDisposable] keeps what it is given.
     */
    fun disposablesCreated(): Boolean = disposables?.isDisposed == false

    /**
     * Keeps [disposable] until the fragment stops; outside a start it is disposed at once.
     */
    fun addDisposable(disposable: Disposable) {
        // A null composite means the fragment is stopped, so the disposable is disposed at once
        // and does not run past onStop.
        disposables?.add(disposable) ?: disposable.dispose()
    }
}
