/*
 * Gives every Wi-Fi screen a titled single pane and the non-member flag.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import androidx.annotation.StringRes

import coop.nisc.android.core.ui.activity.BaseSinglePaneActivity

/**
 * Base of the Wi-Fi screens: a single pane under [titleResourceId], which knows whether the
 * member signed in as a non-member of the utility (Wi-Fi only).
 */
abstract class WIFIBaseSinglePaneActivity(@StringRes titleResourceId: Int = 0) : BaseSinglePaneActivity(titleResourceId) {

    /**
     * False when coopDetail is null as well as when isNonMember is false or null.
     */
    val nonMember: Boolean
        get() = coopDetail?.isNonMember == true
}
