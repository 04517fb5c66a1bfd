package coop.nisc.android.core.pojo.settings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The utility's colors ("#RRGGBB"). */
@Parcelize
data class DefaultThemeSettings(
    val primaryColor: String? = null,
    val primaryTextColor: String? = null,
    val secondaryColor: String? = null
) : SmarthubSetting(), Parcelable
