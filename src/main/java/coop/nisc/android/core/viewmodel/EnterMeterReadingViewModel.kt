/*
 * Submits a reading through ReadMeterProvider, merges the summary it returns into the local
 * repository, then reports that summary through a SingleLiveEvent. The network call and the
 * repository write share one withContext(Dispatchers.IO) block. A failure in either gives an
 * error, and the write happens only after a successful submit.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.database.repository.ConsumerReadMeterSummaryRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.server.provider.ReadMeterProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Sends a meter reading the member entered; the meter's stored summary then holds it. */
class EnterMeterReadingViewModel : ViewModel() {

    private val injector = SmartHubToothpick.getInjector()

    private val _liveSubmitted = SingleLiveEvent<LoadableResource<ConsumerReadMeterSummary>>()
    val liveSubmitted: LiveData<LoadableResource<ConsumerReadMeterSummary>> = _liveSubmitted

    fun submit(summary: ConsumerReadMeterSummary, reading: Long) = viewModelScope.launch {
        _liveSubmitted.value = LoadableResource.loading()
        _liveSubmitted.value = try {
            LoadableResource.success(withContext(Dispatchers.IO) {
                val updated = injector.getInstance(ReadMeterProvider::class.java).submitReading(summary, reading)
                // Copies userId from the submitted summary onto the returned one, so the stored
                // record keeps its user.
                updated.userId = summary.userId
                val repository = injector.getInstance(ConsumerReadMeterSummaryRepository::class.java)
                // The account's other meters are read back and kept. The entry with this meter
                // number is dropped, so the updated summary replaces it rather than being stored
                // twice.
                val others = repository.getConsumerReadSummariesForAccount(summary.accountNumber).filter { it.meterNbr != updated.meterNbr }
                // The whole list for the account is written in one add call, with the updated
                // summary last.
                repository.add(others + updated)
                updated
            })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoadableResource.error(e)
        }
    }
}
