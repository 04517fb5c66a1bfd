package coop.nisc.android.core.event.map

import coop.nisc.android.core.pojo.paybycash.NearbyLocation

/** A pay-by-cash place was picked, to show it on the map or, [withDirections], to get there. */
class NearbyLocationEvent(val store: NearbyLocation, val withDirections: Boolean)
