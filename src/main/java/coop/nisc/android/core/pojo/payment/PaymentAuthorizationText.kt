/*
 * Wraps one optional piece of payment authorization text, defaulting to null.
 */
package coop.nisc.android.core.pojo.payment

data class PaymentAuthorizationText(
    val nachaLanguage: String? = null
)
