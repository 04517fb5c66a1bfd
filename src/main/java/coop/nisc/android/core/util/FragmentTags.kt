/*
 * Keeps tag strings in a companion object; each must stay unique, since a lookup by a shared tag
 * finds only one fragment.
 */
package coop.nisc.android.core.util

/** The tags fragments and dialogs are added under, so they can be found again. */
class FragmentTags {
    companion object {
        val BIOMETRIC_AUTHENTICATION_DIALOG = "biometricAuthenticationDialog"
        val FINGER_PRINT_AUTHENTICATION_DIALOG = "fingerPrintAuthenticationDialog"
        val DOCUMENT_DOWNLOAD_DIALOG = "documentDownloadDialog"
        val SELECT_ACCOUNT_FOR_TROUBLE_REPORT = "selectAccountForTroubleReport"
        val SEND_CONTACT_CONFIRMATION = "sendContactConfirmation"
        val WIFI_MANAGE_DEVICE_HOME = "wifiManageDeviceHome"
    }
}
