/*
 * Lists the units readings come in, each with a short display label.
 */
package coop.nisc.android.core.pojo.reading

/** A unit readings are measured in. */
enum class UnitsOfMeasure(val shortLabel: String) {
    KWH("kWh"),
    KW("kW"),
    MW("MW"),
    GAL("gal");

    /**
     * fromProduct matches constant names only, never shortLabel. An unknown code gives null
     * instead of throwing, as valueOf would.
     */
    companion object {
        /** The unit a product code such as "KWH" stands for, ignoring case; null when there is none. */
        fun fromProduct(product: String): UnitsOfMeasure? =
            entries.firstOrNull { it.name.equals(product, ignoreCase = true) }
    }
}
