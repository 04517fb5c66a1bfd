package coop.nisc.android.core.pojo.permissions

/** A permission of the signed-in member at the utility, e.g. "reportOutages". */
data class Permission(val name: String)
