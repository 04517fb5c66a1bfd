/*
 * Context helpers that give the app's version and display name, each answering "Unknown" instead
 * of failing, plus a getter for the application-wide coroutine scope taken from the injector.
 */
package coop.nisc.android.core.extensions

import android.content.ComponentName
import android.content.Context
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import kotlinx.coroutines.CoroutineScope

/**
 * The application's coroutine scope (bound in the root scope), for work that outlives a screen.
 */
val applicationScope: CoroutineScope
    get() = SmartHubToothpick.getInjector().getInstance(CoroutineScope::class.java)

fun Context?.getApplicationVersionNumber(): String {
    return this?.let {
        // A null context or any lookup failure yields "Unknown".
        try {
            // The ComponentName only supplies this app's package name for the package manager
            // lookup.
            val packageName = ComponentName(this, NiscMobileApplication::class.java)
            // Flag 0 asks for no extra package info; a package that cannot be found throws, and
            // the catch below answers "Unknown".
            val packageInfo = packageManager?.getPackageInfo(packageName.packageName, 0)

            // Prod shows only the version name. Other modes prefix the mode name, e.g. "<mode>
            // 1.0".
            when ("prod".equals(NiscMobileApplication.getMode().name, true)) {
                true -> packageInfo?.versionName ?: "Unknown"
                false -> "${NiscMobileApplication.getMode().name} ${packageInfo?.versionName}"
            }

        } catch (e: Exception) {
            "Unknown"
        }
    } ?: "Unknown"
}

fun Context?.getApplicationDisplayName(): String {
    return this?.let {
        // A labelRes of 0 means the label is not a resource, so the plain label is used.
        val stringId = applicationInfo.labelRes
        // This return leaves the whole function, so the outer "Unknown" is used only for a null
        // context.
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else getString(stringId)
    } ?: "Unknown"
}
