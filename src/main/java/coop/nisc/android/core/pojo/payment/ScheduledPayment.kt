package coop.nisc.android.core.pojo.payment

import androidx.room.Entity
import androidx.room.PrimaryKey

/** No code reads the fields of a ScheduledPayment, so it holds its key only. */
@Entity
data class ScheduledPayment(@PrimaryKey(autoGenerate = true) val id: Long = 0)
