/*
 * Follows base contexts through wrappers until a BaseActivity appears, and returns null if none
 * does.
 */
package coop.nisc.android.core.extensions

import android.content.Context
import android.content.ContextWrapper
import coop.nisc.android.core.ui.activity.BaseActivity

fun Context.findActivity(): BaseActivity? = when (this) {
    is BaseActivity -> this
    is ContextWrapper -> baseContext?.findActivity()
    else -> null
}
