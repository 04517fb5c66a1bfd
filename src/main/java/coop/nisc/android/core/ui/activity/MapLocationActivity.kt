/*
 * Puts a new MapLocationFragment into the single pane, under the locations title. The fragment
 * gets no arguments.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.MapLocationFragment

/** The utility's offices and drop boxes on a map, with their list and the utility's contact details. */
class MapLocationActivity : BaseSinglePaneActivity(R.string.locations_title) {

    override fun onCreatePane(): Fragment = MapLocationFragment()
}
