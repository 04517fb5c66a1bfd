/*
 * The two time frames a usage chart can show.
 */
package coop.nisc.android.core.graph.view

/** The time frame a usage chart shows; [displayName] in capitals is the server's time frame. */
enum class ViewType(val displayName: String) {
    Month("Month"),
    Year("Year"),
}
