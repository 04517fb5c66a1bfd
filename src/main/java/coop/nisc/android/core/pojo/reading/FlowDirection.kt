/*
 * Names the directions a reading's energy can flow in.
 */
package coop.nisc.android.core.pojo.reading

/** Which way the energy of a reading flowed: delivered, received, their net, or both together. */
enum class FlowDirection {
    FORWARD,
    REVERSE,
    NET,
    TOTAL,
}
