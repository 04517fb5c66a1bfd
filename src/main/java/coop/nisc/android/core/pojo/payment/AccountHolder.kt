package coop.nisc.android.core.pojo.payment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The name and postal address of an account's customer. */
@Parcelize
data class AccountHolder(
    val name: String?,
    val address: String?,
    val address2: String?,
    val phone: String?,
    val city: String?,
    val state: String?,
    val zip: String?,
) : Parcelable
