/*
 * Names the five account and order fields a custom form control can fill.
 */
package coop.nisc.android.core.pojo.contactus

/** The account or order field a form control is bound to. */
enum class IvueFormField {
    ACCOUNT_NUMBER,
    SERVICE_TYPE,
    PROVIDER,
    NEEDED_BY_DATE,
    SERVICE_LOCATION_ADDRESS,
}
