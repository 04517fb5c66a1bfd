/*
 * A single blocking check that answers an EmailStatus for a proposed login email; failures throw
 * DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.userprofile.EmailStatus
import coop.nisc.android.core.server.response.DataProviderException

interface ValidateEmailProvider {
    /** Whether [newUserEmail] may become the member's login email. */
    @Throws(DataProviderException::class)
    fun getNewEmailValidationStatus(newUserEmail: String): EmailStatus
}
