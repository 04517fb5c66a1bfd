/*
 * Migration from version 0 to 1 that leaves every key unchanged.
 */
package coop.nisc.android.core.preference

import android.content.SharedPreferences

internal object Global0To1 : SharedPreferencesMigration(0, 1) {
    override fun migrate(editor: SharedPreferences.Editor) {
        // Nothing to do.
    }
}
