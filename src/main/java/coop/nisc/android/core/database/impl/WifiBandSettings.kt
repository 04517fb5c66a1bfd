package coop.nisc.android.core.database.impl

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A row of the WifiBandSettings table; no code reads its columns, so it holds its key only. */
@Entity
data class WifiBandSettings(@PrimaryKey(autoGenerate = true) val id: Long = 0)
