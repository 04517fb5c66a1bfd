package coop.nisc.android.core.util

/** Service type keys by the one-letter service codes of an account's summary. */
private val serviceTypesByCode = mapOf(
    "E" to "ELECTRIC",
    "W" to "WATER",
    "G" to "GAS",
    "S" to "SEWER",
    "I" to "INTERNET",
    "T" to "TELEPHONE",
)

/**
 * The service type keys ("ELECTRIC", "WATER"...) of an account's service field, whose codes are
 * separated by '|' ("E|W"). A code not in the table is kept as it is.
 */
fun String.parseServiceTypes(): List<String> =
    split('|').map { it.trim() }.filter { it.isNotEmpty() }.map { serviceTypesByCode[it] ?: it }
