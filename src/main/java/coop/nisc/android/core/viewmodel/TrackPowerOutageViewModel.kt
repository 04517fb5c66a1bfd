/*
 * Holds one activity's list of past outages, set by one screen and read by the others that share
 * the view model.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.pojo.outage.PowerOutage

/** The member's past outages as the outage list shows them, shared by the screens of one activity. */
class TrackPowerOutageViewModel : ViewModel() {

    private val _pastPowerOutages = MutableLiveData<ArrayList<PowerOutage>>()
    val pastPowerOutages: LiveData<ArrayList<PowerOutage>> = _pastPowerOutages

    fun setPastPowerOutages(outages: ArrayList<PowerOutage>) {
        // Uses setValue, so this must be called on the main thread.
        _pastPowerOutages.value = outages
    }
}
