package coop.nisc.android.core.pojo.exceptions

/**
 * Thrown by an adapter asked to create a view type it does not know.
 */
class UnsupportedViewTypeException(viewType: Int) : IllegalArgumentException("Unsupported view type: $viewType")
