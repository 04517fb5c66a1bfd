/*
 * Hosts the manage-devices home fragment and turns its FeatureSetListener callbacks into launches
 * of the matching WiFi screens, each carrying the gateway configuration or its cpeId. The fragment
 * is created under a fixed tag, and onActivityResult looks it up by that tag to refresh it when a
 * launched screen reports changed devices or settings. Alerts, connected devices, settings and the
 * offline alert are started for a result. Reboot and speed test are started without one, so they
 * never report back here.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.pojo.Alert
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFIConnectedDevicesFragment
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFIDeviceAlertListFragment
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFIManageDevicesHomeFragment
import coop.nisc.android.core.smarthubwifi.ui.fragment.WIFISettingsFragment
import coop.nisc.android.core.util.FragmentTags

/**
 *
 * Activity for hosting manage devices home fragment
 *
 *
 */
class WIFIManageDevicesHomeActivity : WIFIBaseSinglePaneActivity(R.string.wifi_manage_devices_title), WIFIManageDevicesHomeFragment.FeatureSetListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // coopDetail and nonMember come from the superclass; if the coop or its name is null or
        // empty, or nonMember is false, the title stays the string resource passed to the
        // superclass constructor.
        val coop = coopDetail
        val name = coop?.name
        if (name != null && nonMember && name.isNotEmpty()) {
            title = name //Non-members see the billing coop's name as the title
        }
    }

    override fun onCreatePane(): Fragment {
        // The tag must match the one used in onActivityResult, or the refresh there finds no
        // fragment and is skipped.
        setFragmentTag(FragmentTags.WIFI_MANAGE_DEVICE_HOME)
        return WIFIManageDevicesHomeFragment()
    }

    override fun showAlerts(cpeConfiguration: CpeConfiguration) {
        val intent = Intent(this, WIFIDeviceAlertListActivity::class.java).putExtra(WIFIConnectedDevicesFragment.CPE_CONFIG_EXTRA, cpeConfiguration)
        // Request code 0 is shared with showConnectedDevices; onActivityResult branches on
        // resultCode only, so the request code does not change the refresh.
        startActivityForResult(intent, 0)
    }

    override fun showConnectedDevices(cpeConfiguration: CpeConfiguration) {
        val intent = Intent(this, WIFIConnectedDevicesActivity::class.java).putExtra(WIFIConnectedDevicesFragment.CPE_CONFIG_EXTRA, cpeConfiguration)
        startActivityForResult(intent, 0)
    }

    override fun rebootRouter(cpeConfiguration: CpeConfiguration) {
        val intent = Intent(this, WIFIRebootActivity::class.java).putExtra(WIFIConnectedDevicesFragment.CPE_CONFIG_EXTRA, cpeConfiguration)
        startActivity(intent)
    }

    override fun speedTest(cpeConfiguration: CpeConfiguration) {
        val intent = Intent(this, WIFISpeedTestActivity::class.java).putExtra(WIFIConnectedDevicesFragment.CPE_CONFIG_EXTRA, cpeConfiguration)
        startActivity(intent)
    }

    override fun wifiSettings(cpeConfiguration: CpeConfiguration) {
        // Only the cpeId is sent, under CPE_ID_EXTRA, unlike the other screens, which get the
        // whole configuration.
        val intent = Intent(this, WIFISettingsActivity::class.java).putExtra(WIFIManageDevicesHomeFragment.CPE_ID_EXTRA, cpeConfiguration.cpeId)
        startActivityForResult(intent, 142)
    }

    override fun showGatewayOffline(cpeConfiguration: CpeConfiguration) {
        // The alert screen gets the configuration, a gateway-offline Alert built from the cpeId,
        // and isOfflineAlert set to true, under plain string keys.
        val intent = Intent(this, WIFIDeviceAlertActivity::class.java)
                .putExtra(WIFIConnectedDevicesFragment.CPE_CONFIG_EXTRA, cpeConfiguration)
                .putExtra("deviceAlert", Alert.createGatewayOfflineAlert(cpeConfiguration.cpeId))
                .putExtra("isOfflineAlert", true)
        startActivityForResult(intent, WIFIDeviceAlertListFragment.ALERT_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results DEVICES_CHANGED_RESULT and SETTINGS_CHANGED_RESULT refresh the fragment's
        // configuration; other codes go to the superclass.
        if (resultCode == WIFIConnectedDevicesFragment.DEVICES_CHANGED_RESULT || resultCode == WIFISettingsFragment.SETTINGS_CHANGED_RESULT) {
            val fragment = supportFragmentManager.findFragmentByTag(FragmentTags.WIFI_MANAGE_DEVICE_HOME)
            if (fragment is WIFIManageDevicesHomeFragment) {
                // If the returned Intent is null or lacks the extra, updateCpeConfig receives
                // null.
                fragment.updateCpeConfig(data?.getStringExtra(WIFIManageDevicesHomeFragment.CPE_ID_EXTRA))
            }
            // Passes DEVICES_CHANGED_RESULT on to this activity's caller for either code.
            setResult(WIFIConnectedDevicesFragment.DEVICES_CHANGED_RESULT)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
