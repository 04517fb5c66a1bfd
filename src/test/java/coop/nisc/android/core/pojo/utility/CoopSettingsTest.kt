/*
 * Parses the settings objects of the first two utilities in the standin-seed.json test resource
 * with a Gson that sends CoopSettings through CoopSettingsDeserializer. One test checks the fields
 * the deserializer derives; the other checks that CoopSettings comes back from a Parcel unchanged.
 * seedSettings is the one reader both tests share. It walks utilities[i].configuration.settings
 * and hands that element to Gson.
 */
package coop.nisc.android.core.pojo.utility

import android.app.Application
import android.os.Parcel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.server.adapter.CoopSettingsDeserializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stand-in's utility settings through CoopSettingsDeserializer, and CoopSettings through a Parcel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoopSettingsTest {
    /**
     * The deserializer is given a separate plain Gson with no adapters registered, while this
     * instance carries the CoopSettings adapter.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(CoopSettings::class.java, CoopSettingsDeserializer(Gson()))
        .create()

    private fun seedSettings(utility: Int): CoopSettings {
        // The resource is loaded from the test classpath. The !! makes a missing file fail at
        // once, and use closes the reader after parsing.
        val seed = javaClass.getResourceAsStream("/standin-seed.json")!!.reader().use { JsonParser.parseReader(it) }
        val settings: JsonElement = seed.asJsonObject["utilities"].asJsonArray[utility]
            .asJsonObject["configuration"].asJsonObject["settings"]
        // fromJson on a JsonElement goes through the registered CoopSettingsDeserializer, not
        // through plain field reflection.
        return gson.fromJson(settings, CoopSettings::class.java)
    }

    @Test
    fun derivedFieldsComeFromTheirJsonForms() {
        val settings = seedSettings(0)

        assertTrue(settings.showPaymentExtensions)
        assertTrue(settings.acceptVisaCreditCard)
        assertFalse(settings.acceptAmexCreditCard)
        assertEquals(listOf("ELECTRIC"), settings.servicesToDisplayForUsage)
        assertEquals(listOf("GS", "LP"), settings.rateSchedulesThatMayViewDemandUsageList)
        assertEquals(listOf("ELECTRIC"), settings.servicesToReportOutagesOnList)
        // usageHistoryLimit is a Long, so the expected value needs the L suffix; an Int 730 would
        // not equal a Long 730 in assertEquals.
        assertEquals(730L, settings.usageHistoryLimit)
        // Set equality compares contents only, so the order of units in the JSON does not matter
        // here.
        assertEquals(hashSetOf(UnitsOfMeasure.KWH, UnitsOfMeasure.KW), settings.typesOfServiceToIncludeOnGraph)
        assertEquals(
            mapOf(Industry.ELECTRIC to setOf(UnitsOfMeasure.KWH, UnitsOfMeasure.KW)),
            settings.industryUnitMap,
        )
        assertEquals(
            listOf("Power off", "Partial power", "Flickering lights", "Line down"),
            settings.outageDescriptions,
        )
    }

    @Test
    fun fullAndSparseSettingsSurviveAParcel() {
        // Utility 0 sets nearly every key; utility 1 sets only allowPayBill.
        for (utility in 0..1) {
            val settings = seedSettings(utility)
            // Each utility gets a fresh Parcel. It is written, rewound to position 0 so
            // createFromParcel reads from the start, then recycled.
            val parcel = Parcel.obtain()
            settings.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)

            // The comparison uses CoopSettings' equals. For the sparse utility 1, this also shows
            // that fields left unset read back equal.
            assertEquals(settings, CoopSettings.CREATOR.createFromParcel(parcel))
            parcel.recycle()
        }
    }
}
