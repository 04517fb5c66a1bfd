package coop.nisc.android.core.database.impl

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A row of the CpeConnectedDeviceCrossRef table; no code reads its columns, so it holds its key only. */
@Entity
data class CpeConnectedDeviceCrossRef(@PrimaryKey(autoGenerate = true) val id: Long = 0)
