/*
 * Enumerates the account facts used as keys of the security-field answer map.
 */
package coop.nisc.android.core.pojo.registration

/** A fact on file for an account that a member answers to prove it is theirs. */
enum class SecurityField {
    SSN,
    PIN,
    BIRTHDAY,
    CPNI_PASSWORD,
    BILL_AMOUNT,
    ZIP,
    POSTAL_CODE,
    BILLING_ZIP,
    BILLING_POSTAL_CODE,
    SERVICE_ADDRESS_ZIP,
    SERVICE_ADDRESS_POSTAL_CODE,
}
