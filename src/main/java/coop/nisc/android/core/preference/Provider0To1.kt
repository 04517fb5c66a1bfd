/*
 * Going from version 0 to 1 deletes three show-flag keys through the caller's editor.
 */
package coop.nisc.android.core.preference

import android.content.SharedPreferences

internal object Provider0To1 : SharedPreferencesMigration(0, 1) {
    override fun migrate(editor: SharedPreferences.Editor) {
        editor
            .remove("showConsumption")
            .remove("showGeneration")
            .remove("showNet")
    }
}
