/*
 * Joins a service location's address into one display line.
 */
package coop.nisc.android.core.extensions

import coop.nisc.android.core.pojo.servicelocation.ServiceLocation

/** The location's address as one line: "addr1, city, state zip", leaving out the parts it lacks. */
fun ServiceLocation.buildAddress(): String {
    val cityLine = listOfNotNull(address.state, address.zip).filter { it.isNotEmpty() }.joinToString(" ")
    // E.g. addr1 "1 Main", city null, state "MN" and zip "" give "1 Main, MN".
    return listOfNotNull(address.addr1, address.city, cityLine).filter { it.isNotEmpty() }.joinToString(", ")
}
