package coop.nisc.android.core.pojo.payment

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/** No code reads the fields of a PaymentExtension, so it holds its key only. */
@Parcelize
@Entity
data class PaymentExtension(@PrimaryKey(autoGenerate = true) val id: Long = 0) : Parcelable
