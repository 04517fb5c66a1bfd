/*
 * Builds the display text of a utility's address and the label shown with it.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.utility.CoopAddress

/** How a utility's addresses read on screen. */
class UtilAddress {
    companion object {
        /** "Street, City, ST 12345", leaving out the parts that are missing. */
        fun buildAddress(address: CoopAddress): String {
            // A null or blank state or zip is dropped before joining, so a missing zip leaves just
            // the state.
            val stateZip = listOfNotNull(address.state, address.zip).filter { it.isNotBlank() }.joinToString(" ")
            // When both state and zip are missing, the state-zip piece is blank and is skipped, so
            // no trailing comma appears.
            return listOfNotNull(address.addressLine1, address.city, stateZip).filter { it.isNotBlank() }.joinToString(", ")
        }

        /** The utility's name with the kind of place: its office (type 2) or drop box (type 1). */
        fun buildAddressName(address: CoopAddress, coopName: String?): String {
            // Any type other than 2, including unknown types, reads as Drop Box.
            val kind = if (address.addressType == 2) "Office" else "Drop Box"
            // A null or blank name gives the kind alone.
            return if (coopName.isNullOrBlank()) kind else "$coopName $kind"
        }
    }
}
