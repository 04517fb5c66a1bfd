package coop.nisc.android.core.notification

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A message sent to the member; dates are epoch milliseconds. */
@Entity
data class NiscNotification(
    @PrimaryKey val id: String = "",
    val title: String? = null,
    val message: String? = null,
    val category: String? = null,
    val createdDate: Long = 0,
    val modifiedDate: Long = 0,
    val status: NotificationStatus? = null,
)
