/*
 * Enumerates two service order functions. Orders and verifiers carry one of them, or null.
 */
package coop.nisc.android.core.pojo.contactus

/** What a service order does. */
enum class FunctionCode {
    DISCONNECT,
    MISCELLANEOUS,
}
