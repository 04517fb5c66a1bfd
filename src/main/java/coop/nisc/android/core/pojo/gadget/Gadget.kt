/*
 * A Parcelable base for gadgets, holding a title, an icon URL and a priority, plus the shared
 * priority key and fallback.
 */
package coop.nisc.android.core.pojo.gadget

import android.os.Parcelable

abstract class Gadget : Parcelable {
    abstract val title: String
    abstract val iconUrl: String
    abstract val priority: Int

    companion object {
        const val MISC_SETTING_PRIORITY_KEY = "Priority"
        const val DEFAULT_PRIORITY = 999
    }
}
