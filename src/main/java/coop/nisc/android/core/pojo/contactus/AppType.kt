/*
 * Picks the back-office application a service order goes to from an account's system of record.
 */
package coop.nisc.android.core.pojo.contactus

import coop.nisc.android.core.pojo.industry.SystemOfRecord

/** The back-office application a service order goes to. */
enum class AppType {
    UTILITY,
    TELECOM;

    /**
     * Both a null system and UTILITY map to UTILITY. Only TELECOM maps to TELECOM.
     */
    companion object {
        /** Telecom accounts go to the telecom application, every other account to the utility one. */
        @JvmStatic
        fun fromSystemOfRecord(systemOfRecord: SystemOfRecord?): AppType =
            if (systemOfRecord == SystemOfRecord.TELECOM) TELECOM else UTILITY
    }
}
