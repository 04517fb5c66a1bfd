/*
 * Raw gadget input, whose settings map the fromWebGadget factories read by key.
 */
package coop.nisc.android.core.pojo.gadget

class WebGadget(
    val title: String,
    val iconURL: String,
    val miscellaneousSettings: Map<String, Any>
)
