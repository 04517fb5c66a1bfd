/*
 * Title-cases each underscore-separated word of the destination name, e.g. BILL_PAY gives Bill
 * Pay.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.gadget.InternalLinkDestination

fun formatDestinationNameForTracking(destination: InternalLinkDestination): String =
    destination.name.lowercase()
        .split("_")
        .joinToString(" ") {
            it.replaceFirstChar { char -> char.uppercase() }
        }
