/*
 * Turns BigDecimal values to text and back, with null mapping to null both ways.
 */
package coop.nisc.android.core.database.impl

import androidx.room.TypeConverter
import java.math.BigDecimal

/** Stores a [BigDecimal] as its plain text, so no digit is lost. */
class BigDecimalTypeConverter {

    /**
     * Text that is not a decimal number makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    @TypeConverter
    fun fromText(text: String?): BigDecimal? = text?.let { BigDecimal(it) }

    /**
     * toPlainString writes no exponent, so a value of 1E+3 is stored as "1000".
     */
    @TypeConverter
    fun toText(amount: BigDecimal?): String? = amount?.toPlainString()
}
