package coop.nisc.android.core.graph.view

/** The chart a request is made for. */
data class ChartView(val viewType: ViewType)
