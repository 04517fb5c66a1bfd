package coop.nisc.android.core.pojo.two_factor_auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Where two-factor codes go: an email address or phone number, or the TOTP key. */
@Parcelize
data class TwoFactorContact(
    val contactInfo: String,
    val contactType: TwoFactorMethod
) : Parcelable
