package coop.nisc.android.core.event.paperbills

/** The paper bill choice could not be saved. */
class UpdatePaperlessBillsFailedEvent
