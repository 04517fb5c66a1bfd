package coop.nisc.android.core.pojo.reading

/** How a time-of-use request ended: [exception] is null when it succeeded. */
data class TouReadingResponse(
    val request: TouReadingRequest,
    val exception: Exception?,
)
