package coop.nisc.android.core.event.map

import coop.nisc.android.core.pojo.utility.CoopAddress

/** A utility address picked from the map's list: show it, and with [withDirections] open directions to it. */
class CoopAddressEvent(val address: CoopAddress, val withDirections: Boolean)
