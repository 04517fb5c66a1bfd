package coop.nisc.android.core.ui.widget

import android.app.Activity
import android.view.MenuItem
import android.widget.ExpandableListView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView

import coop.nisc.android.core.R
import coop.nisc.android.core.model.NavigationDrawerGroupModel
import coop.nisc.android.core.ui.adapter.ExpandableListAdapter
import coop.nisc.android.core.util.UtilEdgeToEdge
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets

import java.util.ArrayList
import java.util.HashMap

/**
 * Generic container base for a NavigationDrawer view. In a shallow sense, it's simply a holder of its
 * views to be declared once and retrieved anywhere in the code.
 */
abstract class NavigationDrawer(activity: Activity) {

    /**
     * Views are looked up at construction, so the activity's layout must already be set and
     * contain these ids; a missing view fails here.
     */
    private val mDrawerLayout: DrawerLayout = activity.findViewById(R.id.drawer_layout)
    protected var expandableList: ExpandableListView = activity.findViewById(R.id.navigationMenu)
    private val navigationView: NavigationView = activity.findViewById(R.id.nav_view)
    protected var loadingView: ContentEmptyProgressView = activity.findViewById(R.id.nav_view_loading_indicator)

    private val actionBarToggle: ActionBarDrawerToggle = ActionBarDrawerToggle(
        /*  host Activity = */
        activity,
        /*   DrawerLayout = */
        mDrawerLayout,
        /* open drawer message for Talkback users= */
        R.string.open,
        /* close drawer message for Talkback users= */
        R.string.close
    )

    protected var mMenuAdapter: ExpandableListAdapter? = null

    protected var navDrawerDataHeader: MutableList<NavigationDrawerGroupModel> = ArrayList()
    protected var navDrawerDataChildren: HashMap<NavigationDrawerGroupModel, List<String>> = HashMap()

    /**
     * Property initializers run first, so the toggle already exists here. The toggle is registered
     * before syncState so the indicator matches the drawer's current open or closed state.
     */
    init {
        mDrawerLayout.addDrawerListener(actionBarToggle)
        actionBarToggle.syncState()
        setupDrawerContent(navigationView)
        handleInsets()
    }

    private fun handleInsets() {
        expandableList.setupToHandleBottomPaddingInsets()
        navigationView.setOnApplyWindowInsetsListener(UtilEdgeToEdge.ignoreInsetsListener)
    }

    /**
     * Closed and not openable by swipe; nothing in this class unlocks it again.
     */
    fun lockNavDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun setupDrawerContent(navigationView: NavigationView) {
        navigationView.setNavigationItemSelectedListener { menuItem ->
            // set item as selected to persist highlight
            menuItem.isChecked = true
            // close drawer when item is tapped
            mDrawerLayout.closeDrawers()
            // Returning true marks the tapped item as the selected one.
            true
        }
    }

    /**
     * True only when the toggle consumed the home/up item; callers must handle every other item
     * themselves.
     */
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        return if (actionBarToggle.onOptionsItemSelected(item))
            true
        else
            false
    }

    fun closeDrawer() {
        mDrawerLayout.closeDrawers()
    }
}
