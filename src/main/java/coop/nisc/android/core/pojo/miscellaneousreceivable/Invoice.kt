package coop.nisc.android.core.pojo.miscellaneousreceivable

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/** An invoice of a [Customer]; no code reads its fields, so it holds its key only. */
@Parcelize
@Entity
data class Invoice(@PrimaryKey(autoGenerate = true) val id: Long = 0) : Parcelable
