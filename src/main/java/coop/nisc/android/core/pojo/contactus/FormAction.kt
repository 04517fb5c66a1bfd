/*
 * Enumerates the two records a submitted custom form can create.
 */
package coop.nisc.android.core.pojo.contactus

/** What submitting a custom form creates. */
enum class FormAction {
    CREATE_CONTACT_TRACKING,
    CREATE_SERVICE_ORDER,
}
