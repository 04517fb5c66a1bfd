package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/** An alert of a CPE; no code reads its fields, so it holds its key only. */
@Parcelize
@Entity
data class Alert(@PrimaryKey(autoGenerate = true) val id: Long = 0) : Parcelable
