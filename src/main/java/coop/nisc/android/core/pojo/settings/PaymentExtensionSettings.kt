package coop.nisc.android.core.pojo.settings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Whether members may ask for more time to pay, and how many days they get. */
@Parcelize
data class PaymentExtensionSettings(
    val allowPaymentExtensions: Boolean = false,
    val extensionDays: Int = 0
) : SmarthubSetting(), Parcelable
