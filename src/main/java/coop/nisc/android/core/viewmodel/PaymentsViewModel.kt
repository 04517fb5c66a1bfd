package coop.nisc.android.core.viewmodel

/**
 * Changing either string orphans any value already stored under the old key.
 */
private const val RECONNECT_MAP_KEY = "reconnectAccountMap"
private const val PAYMENT_DISCLAIMER_ERROR_SHOWN_KEY = "paymentDisclaimerErrorShown"
