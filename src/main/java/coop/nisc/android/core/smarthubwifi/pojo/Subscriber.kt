package coop.nisc.android.core.smarthubwifi.pojo

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/** A Wi-Fi subscriber with its CPEs. */
@Entity
data class Subscriber(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @Ignore var cpes: List<Cpe> = emptyList(),
)
