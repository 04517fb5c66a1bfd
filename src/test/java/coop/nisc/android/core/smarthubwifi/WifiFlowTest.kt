/*
 * Drives the app's Wi-Fi screens from Home with Robolectric, signed in through
 * StandInRule.startSession. Each action is checked both on screen and in the server's state for
 * the gateway. openGateway walks Home, the gateway picker and the gateway's home, and openFeature
 * and openConnectedDevices open one feature screen from there. Every screen is started by hand
 * from the intent its predecessor launched, and Screens.waitUntil polls until asynchronous loads
 * land. The device helper reads the server's JSON for a gateway's connected devices, which the
 * assertions compare with what the rows show.
 */
package coop.nisc.android.core.smarthubwifi

import android.app.Activity
import android.app.Application
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIManageDevicesHomeActivity
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

/** The member's Wi-Fi, opened from Home: gateways, connected devices, speed test, reboot, alerts, settings, bedtime. */
@RunWith(RobolectricTestRunner::class)
class WifiFlowTest {

    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        // startSession rather than signIn, so the utility detail and the session start are in
        // place before Home is opened.
        standIn.startSession(MEMBER, PASSWORD)
    }

    @Test
    fun pausingAConnectedDevicePausesItAtTheGateway() {
        val devices = openConnectedDevices(openGateway("HomeGateway 6"))

        // The pause button is clicked inside the phone's own row, which is found by its displayed
        // name.
        clickInRow(devices, "Jordan's Phone", R.id.connected_device_pause)

        // The test waits on the server first, then on the list. The laptop on the same gateway
        // must stay unpaused, which shows that only one device was hit.
        Screens.waitUntil("the stand-in pauses the phone") { device(CPE, PHONE)["paused"].asBoolean }
        Screens.waitUntil("the list shows the phone paused") { rowStatus(devices, "Jordan's Phone") == "Paused" }
        assertFalse(device(CPE, LAPTOP)["paused"].asBoolean)
    }

    @Test
    fun aSpeedTestShowsTheGatewaysAndTheDevicesFigures() {
        val speedTest = openFeature(openGateway("HomeGateway 6"), R.id.wifi_speed_test_container)

        speedTest.findViewById<View>(R.id.speed_test_button).performClick()

        val home = speedTest.findViewById<View>(R.id.home_cont)
        Screens.waitUntil("the gateway's figures show") {
            // Two texts containing " Mbps" in the gateway section means both download and upload
            // are filled in.
            Screens.textViews(home, " Mbps", partly = true).size == 2
        }
        // The expected figures come from the last download and last upload tasks the server
        // recorded for this gateway.
        val tasks = standIn.server.state().wifiTasks(CPE)
        val download = tasks.last { it["action"].asString == "download" }.getAsJsonObject("resultData")["downloadSpeed"].asBigDecimal
        val upload = tasks.last { it["action"].asString == "upload" }.getAsJsonObject("resultData")["uploadSpeed"].asBigDecimal
        // mbps keeps two decimals and adds the unit, so a speed of 87.5 must show as "87.50 Mbps".
        assertEquals(mbps(download), home.findViewById<TextView>(R.id.download_speed).text.toString())
        assertEquals(mbps(upload), home.findViewById<TextView>(R.id.upload_speed).text.toString())
        // The button is enabled again only once the device's own test has ended, after which its
        // two figures are counted.
        Screens.waitUntil("the device's own test ends") { speedTest.findViewById<View>(R.id.speed_test_button).isEnabled }
        assertEquals(2, Screens.textViews(speedTest.findViewById(R.id.device_cont), " Mbps", partly = true).size)
    }

    @Test
    fun aRebootCompletesAndTheGatewayIsBackUp() {
        // The reboot time is read before the click, so the later comparison proves that a new
        // reboot happened.
        val before = standIn.server.state().cpe(CPE)["lastRebootTime"].asLong
        val reboot = openFeature(openGateway("HomeGateway 6"), R.id.wifi_reboot_container)

        reboot.findViewById<View>(R.id.reboot_button).performClick()

        var next: Intent? = null
        // The reboot screen signals completion by launching another screen. That intent is
        // captured here and started by hand below.
        Screens.waitUntil("the reboot completes") { next = Screens.nextStarted(reboot); next != null }
        assertTrue(standIn.server.state().cpe(CPE)["lastRebootTime"].asLong > before)
        val gateway = Screens.start(next!!)
        // "Back up" means the feature list is shown again and the alerts entry reads "Alerts (2)".
        Screens.waitUntil("the gateway's home shows it back up") {
            gateway.findViewById<View>(R.id.feature_container).isShown &&
                Screens.textViews(gateway.findViewById(R.id.wifi_alerts), "Alerts (2)").isNotEmpty()
        }
    }

    @Test
    fun anAlertsActionReachesTheGatewayAndTheAlertLeaves() {
        val alerts = openFeature(openGateway("HomeGateway 6"), R.id.wifi_alerts_container)
        Screens.waitUntil("the alerts show") { Screens.textViews(alerts.window.decorView, UNKNOWN_DEVICE).isNotEmpty() }
        (Screens.textViews(alerts.window.decorView, UNKNOWN_DEVICE).single().parent as View).performClick()
        val request = Screens.nextStarted(alerts)!!
        val alert = Screens.start(request)

        alert.findViewById<View>(R.id.solution_action_button).performClick()

        Screens.waitUntil("the alert is resolved") { alert.isFinishing }
        assertTrue(standIn.server.state().cpe(CPE).getAsJsonArray("alerts").none { it.asJsonObject["alertId"].asString == "ALR-2" })
        // Activities started by hand do not pass results to each other, so the alert's result code
        // and intent are handed to the alerts screen explicitly.
        shadowOf(alerts).receiveResult(request, shadowOf(alert).resultCode, shadowOf(alert).resultIntent)
        // The resolved alert must vanish while the other alert stays, which shows the list was
        // reloaded rather than cleared.
        Screens.waitUntil("the alert leaves the list") {
            Screens.textViews(alerts.window.decorView, UNKNOWN_DEVICE).isEmpty() &&
                Screens.textViews(alerts.window.decorView, "A firmware update is available").isNotEmpty()
        }
    }

    @Test
    fun aChangedSettingIsReadBackFromTheGateway() {
        val gateway = openGateway("HomeGateway 6")
        val settings = openFeature(gateway, R.id.wifi_settings_container)
        Screens.waitUntil("the settings show") { guestWifi(settings) != null }

        // The only view whose text is "80" is taken as the field to change, and the cast fails
        // unless it is an EditText.
        guestWifi(settings)!!.performClick()
        (Screens.textViews(settings.window.decorView, "80").single() as EditText).setText("40")
        settings.findViewById<View>(R.id.save_button).performClick()

        Screens.waitUntil("the gateway has the setting") {
            standIn.server.state().cpe(CPE).getAsJsonObject("deviceOptions")["guestWifiEnabled"].asBoolean
        }
        // Compared as text, so a value sent as 40.0 would fail.
        assertEquals("a whole number goes as one", "40", standIn.server.state().cpe(CPE).getAsJsonObject("deviceOptions")["channelWidthMhz"].asString)
        Screens.waitUntil("the screen says it is saved") { Screens.dialogShows(settings, "Your Wi-Fi settings were saved.") }
        // A second settings screen from the same gateway home must load the switch as checked,
        // proving the value came back from the server.
        val again = openFeature(gateway, R.id.wifi_settings_container)
        Screens.waitUntil("the setting is read back") { guestWifi(again)?.isChecked == true }
    }

    @Test
    fun aBedtimeIsReadBackFromTheGateway() {
        val devices = openConnectedDevices(openGateway("HomeGateway 6"))
        clickInRow(devices, "Family Laptop", R.id.connected_device_bedtime)
        // The bedtime editor opens within the devices screen, so its switch is looked up there.
        Screens.waitUntil("the bedtime shows") { devices.findViewById<View>(R.id.disable_internet_switch) != null }

        devices.findViewById<View>(R.id.disable_internet_switch).performClick()
        devices.findViewById<View>(R.id.from_cont).performClick()
        // The From field opens a TimePickerDialog; updateTime followed by the positive button sets
        // 22:30.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(22, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        devices.findViewById<View>(R.id.save_button).performClick()

        Screens.waitUntil("the gateway has the bedtime") {
            // The chain is null-safe because bedtime may be absent or not an object until the save
            // arrives.
            device(CPE, LAPTOP).get("bedtime")?.takeIf { it.isJsonObject }?.asJsonObject?.get("startTime")?.asString == "22:30"
        }
        assertTrue(device(CPE, LAPTOP).getAsJsonObject("bedtime")["enabled"].asBoolean)
        // The row must show the start just set together with an end of 07:00, which the test never
        // touched.
        Screens.waitUntil("the list reads the bedtime back") { rowStatus(devices, "Family Laptop") == "Connected · Bedtime 22:30 to 07:00" }
    }

    @Test
    fun aTaskTheGatewayFailsShowsItsError() {
        // The other gateway, on which the server fails the pause task.
        val devices = openConnectedDevices(openGateway("HomeGateway 5"))

        clickInRow(devices, "Barn Camera", R.id.connected_device_pause)

        Screens.waitUntil("the failure shows") {
            Screens.dialogShows(devices, "The gateway could not finish this request. Please try again later.")
        }
        // This gateway's id and the device's MAC are written inline here. The device must stay
        // unpaused and its row unchanged.
        assertFalse(device("CPE-52C3", "AA:BB:CC:00:22:01")["paused"].asBoolean)
        assertEquals("Connected", rowStatus(devices, "Barn Camera"))
    }

    /** Home's Wi-Fi entry, then the gateway picker (the member has two), then the gateway named [model]. */
    private fun openGateway(model: String): Activity {
        val started = Screens.start(Intent(app, HomeActivity::class.java))
        Screens.waitUntil("Home shows the Wi-Fi entry") {
            Screens.current(started).findViewById<View>(R.id.home_wifi_manage_button)?.isShown == true
        }
        val home = Screens.current(started)
        home.findViewById<View>(R.id.home_wifi_manage_button).performClick()
        // The !! fails the test when Home launched nothing.
        val picker = Screens.start(Screens.nextStarted(home)!!)
        Screens.waitUntil("the gateways show") { Screens.textViews(picker.window.decorView, model).isNotEmpty() }
        (Screens.textViews(picker.window.decorView, model).single().parent as View).performClick()
        val intent = Screens.nextStarted(picker)!!
        // The picker must lead to WIFIManageDevicesHomeActivity, and this is checked before the
        // screen is started.
        assertEquals(WIFIManageDevicesHomeActivity::class.java.name, intent.component!!.className)
        val gateway = Screens.start(intent)
        Screens.waitUntil("the gateway's home shows") { gateway.findViewById<View>(R.id.feature_container)?.isShown == true }
        return gateway
    }

    /**
     * Clicks one feature's container on the gateway home and starts the screen it launches. It
     * does not wait, so callers wait for their own content.
     */
    private fun openFeature(gateway: Activity, container: Int): Activity {
        gateway.findViewById<View>(container).performClick()
        return Screens.start(Screens.nextStarted(gateway)!!)
    }

    private fun openConnectedDevices(gateway: Activity): Activity {
        val devices = openFeature(gateway, R.id.wifi_connected_devices_container)
        Screens.waitUntil("the devices show") { devices.findViewById<View>(R.id.connected_device_name) != null }
        return devices
    }

    /**
     * The row is the parent of the view showing the name. It is null when the name is absent or
     * shown more than once.
     */
    private fun row(screen: Activity, name: String): View? =
        Screens.textViews(screen.window.decorView, name).singleOrNull()?.parent as? View

    private fun clickInRow(screen: Activity, name: String, button: Int) {
        row(screen, name)!!.findViewById<View>(button).performClick()
    }

    private fun rowStatus(screen: Activity, name: String): String? =
        row(screen, name)?.findViewById<TextView>(R.id.connected_device_status)?.text?.toString()

    /**
     * Null until the settings have loaded, or when the view with that text is not a SwitchCompat.
     */
    private fun guestWifi(screen: Activity): SwitchCompat? =
        Screens.textViews(screen.window.decorView, "Guest wifi enabled").singleOrNull() as? SwitchCompat

    /**
     * Finds one connected device by MAC in the gateway's JSON held by the server; single fails if
     * the MAC is missing or repeated.
     */
    private fun device(cpeId: String, mac: String) =
        standIn.server.state().cpe(cpeId).getAsJsonArray("connectedDevices").map { it.asJsonObject }.single { it["macAddress"].asString == mac }

    /**
     * setScale(2) with no rounding mode throws ArithmeticException for a speed with more than two
     * decimals, so speeds must have two or fewer.
     */
    private fun mbps(speed: BigDecimal) = speed.setScale(2).toPlainString() + " Mbps"

    /**
     * CPE is the gateway reached as "HomeGateway 6", and PHONE and LAPTOP are MAC addresses of
     * devices on it.
     */
    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
        const val CPE = "CPE-88A1"
        const val PHONE = "AA:BB:CC:00:11:01"
        const val LAPTOP = "AA:BB:CC:00:11:02"
        const val UNKNOWN_DEVICE = "An unknown device joined your network"
    }
}
