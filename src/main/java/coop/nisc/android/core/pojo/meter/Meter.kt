package coop.nisc.android.core.pojo.meter

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/** A meter at a service location. */
@Parcelize
@Entity
data class Meter(
    @PrimaryKey val meterNumber: String = "",
    val isNet: Boolean = false,
) : Parcelable
