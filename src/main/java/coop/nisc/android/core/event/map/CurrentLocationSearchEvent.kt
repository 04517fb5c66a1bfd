package coop.nisc.android.core.event.map

/** Asks for the places around the member's current location. */
class CurrentLocationSearchEvent
