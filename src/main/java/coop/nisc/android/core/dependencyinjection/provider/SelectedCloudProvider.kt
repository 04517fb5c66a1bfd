/*
 * Reads and writes the chosen cloud address in the global preferences. Each address passes through
 * CloudEnvironment.fromAddress before it is returned or saved.
 */
package coop.nisc.android.core.dependencyinjection.provider

import androidx.core.content.edit
import coop.nisc.android.core.pojo.domain.CloudEnvironment
import javax.inject.Inject
import javax.inject.Provider

private const val SELECTED_CLOUD_KEY = "selectedCloudAddress"

/**
 * The setting that says which cloud address the app talks to (the `@Cloud` String). It is kept in
 * the global preferences; without one the production cloud is used. A loopback address such as
 * "127.0.0.1:8080" points the app at the stand-in backend on this machine.
 */
class SelectedCloudProvider @Inject constructor(
    private val globalPreferencesProvider: GlobalPreferencesProvider
) : Provider<String> {

    override fun get(): String {
        val address = globalPreferencesProvider.get()
            .getString(SELECTED_CLOUD_KEY, null) ?: CloudEnvironment.PRODUCTION.address
        // Called for its check alone. Its result is discarded, and the raw address is what get
        // returns.
        CloudEnvironment.fromAddress(address)
        return address
    }

    fun setSelectedCloudAddress(address: String) {
        CloudEnvironment.fromAddress(address)
        // commit = true writes synchronously, so the new address is stored before this method
        // returns.
        globalPreferencesProvider.get().edit(commit = true) { putString(SELECTED_CLOUD_KEY, address) }
    }
}
