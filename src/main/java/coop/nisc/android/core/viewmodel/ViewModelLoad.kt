/*
 * The coroutine helper that view models share for the loading, success or error sequence. It
 * returns the Job so a caller can cancel one load or wait for it.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Sets [liveData] loading, then to what [call] answers on [dispatcher], or to its error. */
fun <T> ViewModel.load(liveData: MutableLiveData<LoadableResource<T>>, dispatcher: CoroutineDispatcher, call: suspend () -> T?): Job =
    viewModelScope.launch {
        liveData.value = LoadableResource.loading()
        liveData.value = try {
            LoadableResource.success(withContext(dispatcher) { call() })
        } catch (e: CancellationException) {
            // Rethrown so that cancelling viewModelScope ends the coroutine instead of being
            // published as an error.
            throw e
        } catch (e: Exception) {
            LoadableResource.error(e)
        }
    }
