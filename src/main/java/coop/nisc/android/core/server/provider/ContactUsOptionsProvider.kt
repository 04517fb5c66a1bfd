/*
 * Interface with a single call that takes a ContactUsCab and answers the CoopContactUsOptions for
 * it.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.contactus.ContactUsCab
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.server.response.DataProviderException

/** Which contact-us options the member's accounts offer. */
interface ContactUsOptionsProvider {
    @Throws(DataProviderException::class)
    fun getAllCoopContactUsOptions(contactUsCab: ContactUsCab): CoopContactUsOptions
}
