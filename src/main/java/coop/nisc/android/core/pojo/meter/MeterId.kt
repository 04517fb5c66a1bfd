package coop.nisc.android.core.pojo.meter

/** Names one meter in a readings request. */
data class MeterId(val id: String)
