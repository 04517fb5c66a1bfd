/*
 * Checks that Home's usage area shows the current-period usage for the signed-in member's account.
 * The expected text comes from the app's own usage provider, asked for that account, service and
 * ELECTRIC type. The value is formatted in US style with at most one decimal and a " KWH" suffix.
 * The test then waits until a text view inside usage_container carries exactly that text.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.server.provider.HomeScreenUsageProvider
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.Screens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.NumberFormat
import java.util.Locale

/** Home shows the usage summary of the signed-in member's first account, as the stand-in has it. */
@RunWith(RobolectricTestRunner::class)
class HomeDashboardUsageTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun theDashboardShowsTheMembersUsageSummary() {
        standIn.startSession("jordan.miller@example.com", "Kenergy#2024")
        val usage = standIn.injector.getInstance(HomeScreenUsageProvider::class.java)
            .getHomeScreenUsage("100234", "1002341", "ELECTRIC")
        // With the US grouping and one decimal at most, a usage of 1234.56 becomes "1,234.6 KWH";
        // the dashboard must show exactly that string.
        val current = NumberFormat.getNumberInstance(Locale.US).apply { maximumFractionDigits = 1 }
            .format(usage.currentPeriodUsage) + " KWH"

        val app = ApplicationProvider.getApplicationContext<Application>()
        val home = Screens.start(Intent(app, HomeActivity::class.java))

        Screens.waitUntil("the dashboard shows $current") {
            // usage_container may not exist yet, so a null view counts as not shown and the wait
            // keeps polling.
            Screens.current(home).findViewById<View>(R.id.usage_container)?.let { Screens.textViews(it, current).isNotEmpty() } == true
        }
    }
}
