package coop.nisc.android.core.pojo.bill

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The month a fixed or variable budget program settles up. No code names a month yet, so a value
 * the server sends reads as null.
 */
@Parcelize
enum class CatchupMonth : Parcelable
