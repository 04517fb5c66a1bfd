/*
 * Pairs each kind of utility service with a display label. Its companion finds a kind by constant
 * name or by label, ignoring case.
 */
package coop.nisc.android.core.pojo.reading

/** A kind of utility service. */
enum class Industry(val label: String) {
    ELECTRIC("Electric"),
    GAS("Gas");

    /**
     * fromText tries the constant name first and then the label, so "gas" matches GAS by its name.
     * Both lookups return null when nothing matches, and getIndustryByName also returns null for
     * null input.
     */
    companion object {
        /** The industry whose name is [name], ignoring case; null when there is none. */
        @JvmStatic
        fun getIndustryByName(name: String?): Industry? =
            entries.firstOrNull { it.name.equals(name, ignoreCase = true) }

        /** The industry whose name or label is [text], ignoring case; null when there is none. */
        fun fromText(text: String): Industry? =
            getIndustryByName(text) ?: entries.firstOrNull { it.label.equals(text, ignoreCase = true) }
    }
}
