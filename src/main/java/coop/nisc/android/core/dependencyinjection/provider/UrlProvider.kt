/*
 * Declares the extra URL strings, alongside get() inherited from Provider.
 */
package coop.nisc.android.core.dependencyinjection.provider

import javax.inject.Provider

interface UrlProvider : Provider<String> {
    fun getWifiService(): String
    fun getNonService(): String
    fun getCloudPortal(): String
}
