package coop.nisc.android.core.pojo.reading

/** How a readings request ended: [exception] is null when it succeeded. */
data class IntervalReadingResponse(
    val request: IntervalReadingRequest,
    val exception: Exception?,
)
