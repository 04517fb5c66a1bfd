package coop.nisc.android.core.pojo.servicelocation

import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import kotlinx.parcelize.Parcelize

/** A service location of an account, also stored in the ServiceLocation table. */
@Parcelize
@Entity(primaryKeys = ["accountNumber", "serviceLocation"])
data class ServiceLocation(
    var accountNumber: Long = 0,
    @Embedded var serviceLocationId: ServiceLocationId = ServiceLocationId(),
    @Embedded var address: GenericAddress = GenericAddress(),
    @Ignore var meterNumbersToExternalMeterBaseIds: Map<String, String> = emptyMap(),
) : Parcelable
