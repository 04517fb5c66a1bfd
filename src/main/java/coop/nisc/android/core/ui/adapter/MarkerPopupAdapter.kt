/*
 * Supplies the content of a map marker's info window. getInfoWindow returns null, so the map keeps
 * its default frame and asks getInfoContents for the inside, which is inflated and filled from the
 * marker's title and snippet.
 */
package coop.nisc.android.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import coop.nisc.android.core.R

/** The popup of a map marker: its title over its snippet, in the map's own frame. */
class MarkerPopupAdapter(private val inflater: LayoutInflater?) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? = null

    override fun getInfoContents(marker: Marker): View? {
        // With no inflater this returns null, and the map falls back to its default contents. The
        // layout is inflated with no parent because the map hosts the view itself.
        val view = inflater?.inflate(R.layout.marker_popup, null) ?: return null
        view.findViewById<TextView>(R.id.marker_title).text = marker.title
        view.findViewById<TextView>(R.id.marker_snippet).text = marker.snippet
        return view
    }
}
