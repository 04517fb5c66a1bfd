/*
 * Hosts a subclass-supplied NavHostFragment in a fixed layout and exposes its NavController to
 * subclasses. On first launch, onCreate creates the host and attaches it as the primary navigation
 * fragment. After recreation, onCreate instead looks up the host that the fragment manager
 * restored. onPostCreate then reads the controller from that host, so navController is usable only
 * from onPostCreate onward.
 */
package coop.nisc.android.core.ui.activity

import android.os.Build
import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import coop.nisc.android.core.R

abstract class BaseNavigationActivity : BaseActivity() {

    /**
     * This is set only in onPostCreate, and reading it earlier throws because it is lateinit.
     */
    protected lateinit var navController: NavController
        private set

    private lateinit var hostFragment: NavHostFragment

    abstract fun onCreateNavHostFragment(): NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_navigation_activity)

        if (savedInstanceState == null) {
            // create the NavHostFragment in the root layout
            hostFragment = onCreateNavHostFragment()

            // Making the host the primary navigation fragment is what lets the else branch find it
            // again after recreation.
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.nav_host, hostFragment)
                .setPrimaryNavigationFragment(hostFragment)
                .commit()
        } else {
            // restore the NavHostFragment with its navigation stack
            hostFragment =
                supportFragmentManager.primaryNavigationFragment as NavHostFragment
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The controller is read here rather than in onCreate because commit() is asynchronous,
        // and by onPostCreate the committed transaction has run.
        navController = hostFragment.navController

        // The check is an exact match, so every other API level keeps the theme's navigation bar
        // appearance.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            // use light navigation bar icons on API 30
            WindowCompat.getInsetsController(window, hostFragment.requireView())
                .isAppearanceLightNavigationBars = false
        }
    }
}
