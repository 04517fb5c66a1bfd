package coop.nisc.android.core.pojo.account

/**
 * How accounts and service locations are shown in a drop-down (the utility's
 * `accountServiceLocationDropdownFormat` setting). No code names a format yet, so a value the
 * server sends reads as null.
 */
enum class AccountServiceLocationDropdownFormat
