/*
 * Holds a utility's configuration as read-only fields with empty defaults. The exceptions are
 * gadgets and settings, which are assigned after construction.
 */
package coop.nisc.android.core.pojo.utility

import coop.nisc.android.core.pojo.gadget.Gadget

/**
 * A utility's configuration (`configuration/{domain}`), read by CoopConfigurationDeserializer:
 * its contact data, the systems it runs ("CIS", "SIS", "MDM", "OMS"...), the oldest app version it
 * accepts, the versions of the applications it runs ("CONSUMER", "CIS"... to "8.2.0"), its
 * [settings] and the gadgets of the home screen.
 */
class CoopConfiguration(
    val domain: String? = null,
    val name: String? = null,
    val phoneNumber: String? = null,
    val email: String? = null,
    val companyId: String? = null,
    val gatewayURL: String? = null,
    val gatewayCompanyId: String? = null,
    val minVersionAndroid: Int = 0,
    val availableSystems: List<String> = emptyList(),
    val applicationVersions: Map<String, String> = emptyMap(),
    val consumerGlobalInformation: ConsumerGlobalInformation = ConsumerGlobalInformation(),
    val addressList: List<CoopAddress> = emptyList(),
    /** Read by CoopConfigurationDeserializer from the JSON object of gadget lists, not by Gson. */
    @Transient var gadgets: ArrayList<Gadget> = ArrayList()
) {
    /**
     * lateinit: reading settings before anything assigns it throws
     * UninitializedPropertyAccessException. Code that builds a configuration must therefore set
     * settings before passing the configuration on.
     */
    lateinit var settings: CoopSettings

    /** Data of the utility's consumer web site: the time zone its dates are in. */
    data class ConsumerGlobalInformation(val timeZone: String? = null)
}
