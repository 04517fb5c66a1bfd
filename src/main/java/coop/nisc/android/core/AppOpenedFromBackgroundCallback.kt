/*
 * Counts started activities so the app can tell a return from the background apart from a move
 * between its own screens, and sets NiscMobileApplication.shouldRefreshConfig on such a return.
 * Only onActivityStarted and onActivityStopped change state; the other callbacks do nothing.
 */
package coop.nisc.android.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import coop.nisc.android.core.application.NiscMobileApplication

/**
 * Counts the started screens. When the app comes back after every screen was stopped, the coop
 * configuration is to be refreshed (HomeActivity reads the flag).
 */
class AppOpenedFromBackgroundCallback : Application.ActivityLifecycleCallbacks {
    private var startedActivities = 0
    private var wasInBackground = false

    override fun onActivityStarted(activity: Activity) {
        // The test reads the count before the increment, so only a start from zero counts.
        // wasInBackground is never cleared here, so every later return from the background sets
        // the flag again.
        if (startedActivities++ == 0 && wasInBackground) {
            NiscMobileApplication.shouldRefreshConfig = true
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // A drop to zero during a configuration change, such as rotation, is not treated as
        // leaving, because the activity is recreated and started again.
        if (--startedActivities == 0 && !activity.isChangingConfigurations) {
            wasInBackground = true
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
