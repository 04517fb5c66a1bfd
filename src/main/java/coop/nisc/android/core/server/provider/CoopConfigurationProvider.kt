/*
 * Interface that gives a utility's configuration as raw JSON text, leaving the parsing to a
 * consumer, and the member's permissions, which may be null. Both calls accept null ids.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.permissions.Permission
import coop.nisc.android.core.server.response.DataProviderException

/** A utility's configuration and the member's permissions there. */
interface CoopConfigurationProvider {
    /** The configuration JSON as the server sends it (read by CoopConfigurationConsumer). */
    @Throws(DataProviderException::class)
    fun getCoopConfigurationJson(domain: String?): String

    @Throws(DataProviderException::class)
    fun getPermissions(email: String?, domain: String?): List<Permission>?
}
