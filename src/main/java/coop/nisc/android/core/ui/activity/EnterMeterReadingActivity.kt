/*
 * Puts a new EnterMeterReadingFragment into the single pane, under the enter-meter-readings title.
 * The fragment is built with no arguments.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.EnterMeterReadingFragment

/** Enter Meter Readings: the member picks one of the meters the drawer passes and sends its reading. */
class EnterMeterReadingActivity : BaseSinglePaneActivity(R.string.enter_meter_readings_title) {

    override fun onCreatePane(): Fragment = EnterMeterReadingFragment()
}
