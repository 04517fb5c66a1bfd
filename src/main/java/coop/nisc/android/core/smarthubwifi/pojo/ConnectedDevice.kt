package coop.nisc.android.core.smarthubwifi.pojo

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A device connected to a CPE; no code reads its fields, so it holds its key only. */
@Entity
data class ConnectedDevice(@PrimaryKey(autoGenerate = true) val id: Long = 0)
