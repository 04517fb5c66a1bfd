/*
 * A single blocking call that sends one RoundUpEnrollment; server failures surface as
 * DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.bill.RoundUpEnrollment
import coop.nisc.android.core.server.response.DataProviderException

interface RoundUpProvider {
    /** Enrolls the account in the utility's round-up program with its choice; true when enrolled. */
    @Throws(DataProviderException::class)
    fun enroll(enrollment: RoundUpEnrollment): Boolean
}
