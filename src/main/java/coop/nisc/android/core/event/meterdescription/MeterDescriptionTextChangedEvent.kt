package coop.nisc.android.core.event.meterdescription

/** The member changed the description of meter [meterNumber] to [description] (null when cleared). */
data class MeterDescriptionTextChangedEvent(val meterNumber: String, val description: String?)
