/*
 * Two back-office systems. AppType.fromSystemOfRecord sends only TELECOM to the telecom
 * application.
 */
package coop.nisc.android.core.pojo.industry

/** The back-office system an account belongs to. */
enum class SystemOfRecord {
    UTILITY,
    TELECOM,
}
