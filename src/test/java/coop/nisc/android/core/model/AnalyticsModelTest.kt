/*
 * Checks that one page view tracked through the injected AnalyticsModel reaches the server as a
 * single screen_view event. That event must carry the measurement id, the screen name and the
 * current utility's domain. The test fires the call, then awaitEvent polls the server's recorded
 * events while draining the main looper, because delivery happens asynchronously.
 */
package coop.nisc.android.core.model

import android.os.Looper
import com.google.gson.JsonObject
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.util.UtilMeasurementProtocol
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A page view goes from AnalyticsModel through its event file and AnalyticsWorker (run by WorkManager) to the stand-in's collector. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsModelTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun pageViewReachesTheCollector() {
        standIn.injector.getInstance(AnalyticsModel::class.java).trackPageView("welcome/login", "LoginFragment")

        val event = awaitEvent()
        assertEquals("screen_view", event["name"].asString)
        assertEquals(UtilMeasurementProtocol.getMeasurementId(), event["measurementId"].asString)
        assertEquals("welcome/login", event["params"].asJsonObject["screen_name"].asString)
        assertEquals("kenergycorp", event["params"].asJsonObject["domain"].asString)
    }

    /** The model writes the file and enqueues the work off the caller's thread; WorkManager runs it on its own. */
    private fun awaitEvent(): JsonObject {
        // Gives up after 20 seconds. If nothing has arrived by then, single() below throws, so a
        // lost event fails the test instead of hanging it.
        val end = System.currentTimeMillis() + 20_000
        while (standIn.server.state().analyticsEvents().isEmpty() && System.currentTimeMillis() < end) {
            // Idling the main looper runs anything the model posted there, and the 50 ms sleep
            // gives AnalyticsWorker time between polls.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // single() also fails when more than one event arrived, so a duplicated send is caught
        // too.
        return standIn.server.state().analyticsEvents().single()
    }
}
