package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** What the app shows of a utility before and after choosing it. */
@Parcelize
data class CoopDetail(
    val domain: String? = null,
    val name: String? = null,
    val phoneNumber: String? = null,
    /** The URL of the utility's logo. */
    val imageResource: String? = null,
    val registrationParameters: RegistrationParameters? = null,
    val addressList: List<CoopAddress>? = null,
    @get:JvmName("getIsNonMember")
    val isNonMember: Boolean = false,
    @SerializedName("wifiEnabled") val smarthubWifiEnabled: Boolean = false
) : Parcelable
