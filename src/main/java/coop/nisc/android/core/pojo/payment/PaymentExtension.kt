package coop.nisc.android.core.pojo.payment

import androidx.room.Entity
import androidx.room.PrimaryKey

/** No code reads the fields of a PaymentExtension, so it holds its key only. */
@Entity
data class PaymentExtension(@PrimaryKey(autoGenerate = true) val id: Long = 0)
