/*
 * Refreshes the detail of the current service provider through the repository and reports it
 * through a SingleLiveEvent. Both the loading and the result values are set inside viewModelScope
 * on the main dispatcher. refreshForCurrentServiceProvider is called there with no withContext
 * around it.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.repository.coop.CoopDetailRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/** Downloads and stores the detail of the current utility, e.g. after a link switched utility. */
class CoopDetailViewModel(
    private val coopDetailRepository: CoopDetailRepository =
        SmartHubToothpick.injector.getInstance(CoopDetailRepository::class.java)
) : ViewModel() {

    private val _coopDetailsDownloadedEvent = SingleLiveEvent<LoadableResource<CoopDetail>>()
    val coopDetailsDownloadedEvent: LiveData<LoadableResource<CoopDetail>> = _coopDetailsDownloadedEvent

    fun downloadCoopDetails() {
        viewModelScope.launch {
            _coopDetailsDownloadedEvent.value = LoadableResource.loading()
            _coopDetailsDownloadedEvent.value = try {
                LoadableResource.success(coopDetailRepository.refreshForCurrentServiceProvider())
            } catch (e: CancellationException) {
                // Cancellation, such as when the ViewModel is cleared, is rethrown so it does not
                // appear as an error.
                throw e
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
        }
    }
}
