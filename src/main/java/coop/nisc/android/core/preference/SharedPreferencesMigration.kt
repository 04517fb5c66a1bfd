package coop.nisc.android.core.preference

import android.content.SharedPreferences

/**
 * Important! When replacing a Shared Preference in migrate you must add a remove!If you do not
 * you will cause some phone to migrate the preference and some to only add the preference and
 * not remove the historic preference.
 *
 * Example:
 *  class MyMigration0To1(): SharedPreferencesMigration(0, 1)) {
 *      override fun migrate(editor: SharedPreferences.Editor) {
 *          editor.putString("newSharedPrefKey", "some value")
 *      }
 *  }
 *  Above will modify old phones and new phones differently where here is what you want:
 *  class MyMigration0To1(): SharedPreferencesMigration(0, 1)) {
 *      override fun migrate(editor: SharedPreferences.Editor) {
 *          editor.remove("oldShared")
 *          editor.putString("newSharedPrefKey", "some value")
 *      }
 *  }
 */
abstract class SharedPreferencesMigration(val startVersion: Int, val endVersion: Int) {
    /**
     * Make edits through the given editor only. It is applied once after every step runs.
     * startVersion must be unique in its list and below endVersion, or migration halts.
     */
    abstract fun migrate(editor: SharedPreferences.Editor)
}
