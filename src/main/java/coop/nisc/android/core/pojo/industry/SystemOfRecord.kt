package coop.nisc.android.core.pojo.industry

/** The system an account is kept in: the utility's billing or the telecom one. */
enum class SystemOfRecord {
    UTILITY,
    TELECOM
}
