package coop.nisc.android.core.pojo.reading

/** A span of time in epoch milliseconds. */
data class Interval(val start: Long, val end: Long)
