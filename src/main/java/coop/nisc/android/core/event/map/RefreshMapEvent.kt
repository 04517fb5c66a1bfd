package coop.nisc.android.core.event.map

/** Asks the map on screen to redraw its markers. */
class RefreshMapEvent
