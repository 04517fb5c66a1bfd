package coop.nisc.android.core.smarthubwifi.pojo

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/** An alert of a CPE; its [script] is the action that resolves it. */
@Parcelize
@Entity
data class Alert(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val alertId: String? = null,
    val severity: String? = null,
    val message: String? = null,
    val script: String? = null,
) : Parcelable
