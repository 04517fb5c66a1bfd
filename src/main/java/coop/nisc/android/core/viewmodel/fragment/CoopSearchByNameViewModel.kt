/*
 * Searches coops by name through SearchCoopDetailsRule and reports each search's progress as
 * BackgroundTaskEvent values on liveQueryTask. Every query runs in its own viewModelScope
 * coroutine, which posts Started, then Done with the matching CoopDetail list or Error with the
 * DisplayableException. The view model keeps the most recent Job and cancels the previous one
 * whenever a new query starts. The Factory supplies the rule from the Toothpick injector.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.welcome.SearchCoopDetailsRule
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent
import coop.nisc.android.core.viewmodel.SingleLiveEvent

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CoopSearchByNameViewModel(
    private val searchCoopDetailsRule: SearchCoopDetailsRule
) : ViewModel() {

    private val _liveQueryTask = SingleLiveEvent<BackgroundTaskEvent<List<CoopDetail>>>()
    val liveQueryTask: LiveData<BackgroundTaskEvent<List<CoopDetail>>> = _liveQueryTask

    /**
     * Null until the first query; after that it always holds the most recently launched search.
     */
    private var currentQueryJob: Job? = null

    /**
     * The new search is launched before the previous job is cancelled, and the new job is returned
     * so callers can await or cancel it.
     */
    fun queryCoops(query: String): Job {
        val task = viewModelScope.launch {
            _liveQueryTask.value = BackgroundTaskEvent.Started
            try {
                val result = searchCoopDetailsRule(query)
                _liveQueryTask.value = BackgroundTaskEvent.Done(result)
            } catch (e: DisplayableException) {
                _liveQueryTask.value = BackgroundTaskEvent.Error(e)
            }
        }
        currentQueryJob?.cancel()
        currentQueryJob = task
        return task
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val scope = SmartHubToothpick.getInjector()
            val searchCoopDetailsRule = scope.getInstance(SearchCoopDetailsRule::class.java)

            return CoopSearchByNameViewModel(searchCoopDetailsRule) as T
        }
    }
}
