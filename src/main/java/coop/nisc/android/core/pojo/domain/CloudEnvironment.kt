/*
 * Resolves a server address to a cloud environment and gives each environment its address and
 * environment name. A loopback address passed to fromAddress is remembered in shared state, and
 * from then on it is LOCALHOST's address.
 */
package coop.nisc.android.core.pojo.domain

/**
 * The clouds the app can talk to. The local one is the stand-in backend on this machine: its
 * address is the loopback address last selected through
 * [coop.nisc.android.core.dependencyinjection.provider.SelectedCloudProvider].
 */
enum class CloudEnvironment(private val defaultAddress: String, val niscCloudEnvironment: String) {
    PRODUCTION("nisc.example", "prod"),
    LOCALHOST("127.0.0.1:8080", "local");

    /**
     * Until fromAddress has seen a loopback address, LOCALHOST returns its default.
     */
    val address: String
        get() = if (this == LOCALHOST) localAddress ?: defaultAddress else defaultAddress

    companion object {
        /**
         * Volatile, so an address stored on one thread is seen by later reads on other threads.
         */
        @Volatile
        private var localAddress: String? = null

        /** The cloud an address belongs to; a loopback address becomes LOCALHOST's address. */
        @JvmStatic
        fun fromAddress(address: String): CloudEnvironment =
            if (address.startsWith("127.") || address.startsWith("localhost")) {
                // Each loopback call replaces the stored address, so the last one wins.
                localAddress = address
                LOCALHOST
            } else {
                // This compares against each entry's current address. An unmatched address falls
                // back to PRODUCTION.
                entries.firstOrNull { it.address == address } ?: PRODUCTION
            }
    }
}
