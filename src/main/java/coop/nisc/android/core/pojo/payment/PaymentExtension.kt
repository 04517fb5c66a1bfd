package coop.nisc.android.core.pojo.payment

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import coop.nisc.android.core.database.impl.BigDecimalTypeConverter
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal

/**
 * An extension of an account's due date: [extensionAmount] may be paid by [extensionDate] instead
 * of [originalDueDate] (ISO dates). The server proposes one with status PROPOSED; a granted one is
 * ACTIVE.
 */
@Parcelize
@Entity
@TypeConverters(BigDecimalTypeConverter::class)
data class PaymentExtension(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val acctNbr: Long? = null,
    val extensionAmount: BigDecimal? = null,
    val originalDueDate: String? = null,
    val extensionDate: String? = null,
    val status: String? = null,
    val createdDate: Long? = null,
) : Parcelable
