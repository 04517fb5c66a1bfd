/*
 * Adapts LiveData observation of a LoadableResource to three callbacks, one per state, so each
 * change calls exactly one of them, or none for null.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.Observer

/** Hands each state of a [LoadableResource] to its callback; a null value is ignored. */
class LoadableResourceObserver<T>(
    private val onSuccess: (T?) -> Unit,
    private val onError: (Throwable) -> Unit,
    private val onLoading: () -> Unit
) : Observer<LoadableResource<T>?> {

    override fun onChanged(value: LoadableResource<T>?) {
        when (value) {
            is LoadableResource.Loading -> onLoading()
            is LoadableResource.Success -> onSuccess(value.data)
            is LoadableResource.Error -> onError(value.throwable)
            // The observed type is nullable, so the when needs this branch to stay exhaustive, and
            // a null value calls no callback.
            null -> Unit
        }
    }
}
