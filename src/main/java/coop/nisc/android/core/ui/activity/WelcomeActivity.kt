/*
 * Shows a search-by-name fragment and a list of nearby utilities filled from the device's last
 * known location. Location permission is checked once on a fresh start. If it is granted, whether
 * already or through the prompt, the view model is asked for utilities near the newest fix, and
 * its LiveData result rebuilds the nearby buttons. Tapping one goes through coopDetailSelected,
 * which opens the confirmation screen with that utility.
 */
package coop.nisc.android.core.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import coop.nisc.android.core.R
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.listener.CoopDetailSelectedListener
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.ui.fragment.CoopSearchByNameFragment
import coop.nisc.android.core.ui.widget.ListButton
import coop.nisc.android.core.ui.widget.ListButtonContainer
import coop.nisc.android.core.viewmodel.CoopSearchByLocationViewModel
import coop.nisc.android.core.viewmodel.LoadableResource

/**
 * The utility picker, shown while no utility is chosen: a search by name and, when the device
 * knows where it is, the utilities near it. A picked utility goes on to
 * [ConfirmServiceProviderActivity].
 */
class WelcomeActivity : BaseActivity(), CoopSearchByNameFragment.ButtonListener, CoopDetailSelectedListener {

    private val locationViewModel: CoopSearchByLocationViewModel by viewModels()

    private lateinit var nearbyTitle: View
    private lateinit var nearbyContainer: ListButtonContainer

    /**
     * Registered as a field initializer because a result launcher must be registered before the
     * activity starts; on denial no search runs.
     */
    private val locationPermissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) searchNearby()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The picker is shown logged out, before super.onCreate sets up the frame.
        isLoggedIn = false
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        nearbyTitle = findViewById(R.id.nearby_utilities_title)
        nearbyContainer = findViewById(R.id.nearby_utilities)

        // Skipped on recreation, since the fragment manager restores the search fragment itself
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            replaceFragment(R.id.welcome_search_container, CoopSearchByNameFragment(),
                CoopSearchByNameFragment.TAG, false)
        }

        // Observed on every create because the observer belongs to this instance. The view model
        // outlives rotation and redelivers its last list, so the buttons come back without a new
        // search, which is why the search below runs only on a fresh start.
        locationViewModel.liveCoopList.observe(this) { bindNearby(it) }
        if (savedInstanceState == null) {
            if (hasLocationPermission()) {
                searchNearby()
            } else {
                locationPermissionRequest.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }
    }

    private fun hasLocationPermission() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /** Asks for the utilities near the last known location; without one, nothing is shown. */
    private fun searchNearby() {
        val manager = getSystemService(LocationManager::class.java) ?: return
        val location = try {
            // Takes the newest fix across all enabled providers; for example, a network fix at
            // time 1000 and a GPS fix at 2000 yield the GPS one. With no fix at all the method
            // returns and nothing is requested.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        } ?: return
        locationViewModel.getCoops(location.latitude, location.longitude, 0)
    }

    private fun bindNearby(resource: LoadableResource<List<CoopDetail>>) {
        // Loading, failure and a success with no data all come out as an empty list, which hides
        // the whole nearby section.
        val coops = (resource as? LoadableResource.Success)?.data.orEmpty()
        // Old buttons are removed first so a redelivered list does not add duplicates.
        nearbyContainer.removeAllViews()
        nearbyContainer.addListButtons(coops.map { coop ->
            ListButton(this).apply {
                setLeftText(coop.name)
                setOnClickListener { coopDetailSelected(coop) }
            }
        }, true)
        val visibility = if (coops.isEmpty()) View.GONE else View.VISIBLE
        nearbyTitle.visibility = visibility
        nearbyContainer.visibility = visibility
    }

    override fun coopDetailSelected(coopDetail: CoopDetail) {
        startActivity(Intent(this, ConfirmServiceProviderActivity::class.java)
            .putExtra(IntentExtra.COOP_DETAIL, coopDetail))
    }

    override fun utilityNotFoundButtonPressed() {
        showMessageDialog(getString(R.string.welcome_title_provider_not_found),
            getString(R.string.welcome_msg_provider_not_found), false, TAG_PROVIDER_NOT_FOUND)
    }

    private companion object {
        const val TAG_PROVIDER_NOT_FOUND = "providerNotFound"
    }
}
