/*
 * Holds what the contact-us location selection screen shows: a loading flag, the loaded list data,
 * or an error to display.
 */
package coop.nisc.android.core.ui.state

import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.ui.adapter.LocationAdapter
import java.util.SortedMap

data class ContactUsLocationSelectUiState(
    val isLoading: Boolean = false,
    val listData: ListData? = null,
    val error: DisplayableException? = null
) {
    /**
     * Groups the locations, sorted by key, with the payment extensions, settings and chosen
     * contact option.
     */
    data class ListData(
        val customerToLocationMap: SortedMap<String, List<LocationAdapter.ServiceLocationAndAccount>>,
        val paymentExtensions: List<PaymentExtension>,
        val coopSettings: CoopSettings,
        val contactOption: ContactOption
    )
}
