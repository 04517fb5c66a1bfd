/*
 * Turns UtilUri results for the injected injector into URL strings, rebuilt on every call.
 */
package coop.nisc.android.core.dependencyinjection.provider

import coop.nisc.android.core.util.UtilUri

import javax.inject.Inject

class BaseUrlProvider : UrlProvider {
    /**
     * Set by field injection, so any getter called before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var injector: Injector

    override fun get(): String = UtilUri.getBaseUri(injector).toString()

    override fun getNonService(): String = UtilUri.getBaseNonServiceUri(injector).toString()

    override fun getWifiService(): String = "${UtilUri.getBaseUri(injector)}/uss"

    override fun getCloudPortal(): String = UtilUri.getCloudPortalUri(injector)
}
