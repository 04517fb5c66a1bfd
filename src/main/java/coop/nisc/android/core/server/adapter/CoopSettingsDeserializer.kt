/*
 * Builds CoopSettings by reading the same JSON tree twice: once into CoopSettings for its plain
 * fields, and once into the private Inputs class for the keys those fields leave out. The Inputs
 * values are then copied onto the settings in a fixed order of preference: the explicit `*Setting`
 * key, then the matching usageExplorerSettings value, then a default. The private Gson is a
 * builder copy of the one passed in with a Duration reader added, so usageHistoryLimit can be read
 * from text. Every derived field ends up non-null except outageDescriptions.
 */
package coop.nisc.android.core.server.adapter

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.pojo.utility.UsageExplorerSettings
import java.lang.reflect.Type
import java.time.Duration

/**
 * Reads the utility's settings: the plain fields with [gson] (which must not hold this adapter),
 * then the @Transient fields from their JSON forms (`usageExplorerSettings` and the `*Setting`
 * keys), with the built-in defaults where the JSON has none.
 */
class CoopSettingsDeserializer(gson: Gson) : JsonDeserializer<CoopSettings> {
    /**
     * newBuilder keeps the given Gson's adapters and options. The added adapter reads a JSON
     * string such as "P730D" through Duration.parse, which throws on text it cannot parse, so one
     * bad value fails the whole read.
     */
    private val gson = gson.newBuilder()
        .registerTypeAdapter(Duration::class.java, JsonDeserializer<Duration> { json, _, _ -> Duration.parse(json.asString) })
        .create()

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CoopSettings {
        val settings = gson.fromJson(json, CoopSettings::class.java)
        // The second read only picks up the keys Inputs declares; all other keys in the tree are
        // ignored here.
        val inputs = gson.fromJson(json, Inputs::class.java)
        // usage is null when the JSON has no usageExplorerSettings. Every use below is null-safe
        // and falls back to a default.
        val usage = inputs.usageExplorerSettings

        // A missing card setting counts as accepted.
        settings.acceptVisaCreditCard = inputs.acceptVisaCreditCardSetting ?: true
        settings.acceptMasterCardCreditCard = inputs.acceptMasterCardCreditCardSetting ?: true
        settings.acceptDiscoverCreditCard = inputs.acceptDiscoverCreditCardSetting ?: true
        settings.acceptAmexCreditCard = inputs.acceptAmexCreditCardSetting ?: true
        // The explicit setting wins over usageExplorerSettings, then the default applies.
        settings.servicesToDisplayForUsage = inputs.servicesToDisplayForUsageSetting
            ?: usage?.servicesToDisplayForUsage ?: DEFAULT_SERVICES
        // The explicit key is plural ("Schedules") while the usageExplorerSettings field is
        // singular ("Schedule"). Both are read as they stand.
        settings.rateSchedulesThatMayViewDemandUsageList = inputs.rateSchedulesThatMayViewDemandUsageListSetting
            ?: usage?.rateScheduleThatMayViewDemandUsageList ?: listOf("A")
        settings.servicesToReportOutagesOnList = usage?.servicesToReportOutagesOnList ?: DEFAULT_SERVICES
        // toDays truncates, so a limit of 36 hours gives 1 day. When no limit is given, the
        // default is 730 days.
        settings.usageHistoryLimit = usage?.usageHistoryLimit?.toDays() ?: 730
        // Gson reads a unit name it does not know as null.
        settings.typesOfServiceToIncludeOnGraph = usage?.typesOfServiceToIncludeOnGraph?.filterNotNull()?.toHashSet()
            ?: hashSetOf(UnitsOfMeasure.KW, UnitsOfMeasure.GAL)
        // Industries and units this app does not know are left out.
        settings.industryUnitMap = usage?.industryUnitMap?.let { unitMap ->
            HashMap(
                unitMap.entries.mapNotNull { (text, products) ->
                    Industry.fromText(text)?.let { industry ->
                        industry to products.orEmpty().mapNotNull { UnitsOfMeasure.fromProduct(it) }.toSet()
                    }
                }.toMap(),
            )
        } ?: hashMapOf(Industry.ELECTRIC to setOf(UnitsOfMeasure.KW, UnitsOfMeasure.MW, UnitsOfMeasure.GAL))
        // This field has no default, so it stays null when the key is absent.
        settings.outageDescriptions = inputs.outageDescriptionsSetting
        return settings
    }

    /** The JSON-only keys the @Transient fields of CoopSettings are derived from. */
    private class Inputs(
        val usageExplorerSettings: UsageExplorerSettings? = null,
        val acceptVisaCreditCardSetting: Boolean? = null,
        val acceptMasterCardCreditCardSetting: Boolean? = null,
        val acceptDiscoverCreditCardSetting: Boolean? = null,
        val acceptAmexCreditCardSetting: Boolean? = null,
        val servicesToDisplayForUsageSetting: List<String>? = null,
        val rateSchedulesThatMayViewDemandUsageListSetting: List<String>? = null,
        val outageDescriptionsSetting: List<String>? = null,
    )

    private companion object {
        /**
         * The default for both servicesToDisplayForUsage and servicesToReportOutagesOnList. The
         * one instance may end up in both fields.
         */
        val DEFAULT_SERVICES = listOf("ELECTRIC", "WATER")
    }
}
