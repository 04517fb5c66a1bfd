/*
 * Holds one meter, keyed by its meter number, in a form that can be stored in a table and passed
 * between screens; meterId wraps the external base id for readings requests.
 */
package coop.nisc.android.core.pojo.meter

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/**
 * A meter at a service location, as the server's meter summaries give it: [externalBaseId] is the
 * id readings requests name it by.
 */
@Parcelize
@Entity
data class Meter(
    @PrimaryKey val meterNumber: String = "",
    val isNet: Boolean = false,
    val externalBaseId: String? = null,
    val accountNumber: Long = 0,
    val serviceLocation: String? = null,
    val industry: String? = null,
    val description: String? = null,
) : Parcelable {

    /**
     * The getter has no backing field, and Ignore on it keeps Room from treating it as a column. A
     * new MeterId is built on each read; it is null when externalBaseId is null.
     */
    @get:Ignore
    val meterId: MeterId?
        get() = externalBaseId?.let { MeterId(it) }
}
