package coop.nisc.android.core.smarthubwifi.pojo

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The configuration of a [Cpe]. */
@Entity
data class CpeConfiguration(@PrimaryKey val cpeId: String = "")
