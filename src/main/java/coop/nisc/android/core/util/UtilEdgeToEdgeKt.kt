@file:JvmName("UtilEdgeToEdgeKt")

package coop.nisc.android.core.util

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import coop.nisc.android.core.ui.activity.BaseActivity

// region Extension Functions

internal val systemBarFlag = WindowInsetsCompat.Type.systemBars()

internal val cutoutFlag = WindowInsetsCompat.Type.displayCutout()

internal val gestureFlag = WindowInsetsCompat.Type.mandatorySystemGestures()

fun View.setupToHandleBottomPaddingInsets() {
    // The current bottom padding is captured here as the base value for the listener.
    setOnApplyWindowInsetsListener(ScrollViewBottomInsetsListener(paddingBottom))
    if (this is ViewGroup) {
        // Lets children draw into the bottom padding instead of being clipped at it.
        clipToPadding = false
    }
}

// endregion

// region Helper Functions

/**
 * Call this function instead of [androidx.activity.ComponentActivity.enableEdgeToEdge]
 * */
fun BaseActivity.enableEdgeToEdge(savedInstanceState: Bundle?) {
    // THIS FIXES A EDGE TO EDGE BUG FOR ANDROID 15
    // The deprecated WindowCompat.setDecorFitsSystemWindows must be called in order to undo the edge to edge behavior upon recreation
    ensureEdgeToEdgeAfterRecreation(savedInstanceState)

    // Must run after ensureEdgeToEdgeAfterRecreation so the deprecated call does not override it.
    enableEdgeToEdge()
}

/**
 * Insets are dispatched through the window, so a detached view has to wait for attachment.
 */
fun View.requestApplyInsetsWhenAttached() {
    // Don't attempt to apply insets until the view is actually attached.
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Removed first so the request fires only on the first attach.
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Do nothing
            }
        })
    }
}

private fun BaseActivity.ensureEdgeToEdgeAfterRecreation(savedInstanceState: Bundle?) {
    val requiredValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
    // First creation (null savedInstanceState) and devices below API 35 skip the deprecated call.
    val sdkVersion35OrGreaterAndActivityBeingRecreated = requiredValue && savedInstanceState != null

    if (sdkVersion35OrGreaterAndActivityBeingRecreated) {
        @Suppress("DEPRECATION")
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }
}

// endregion
