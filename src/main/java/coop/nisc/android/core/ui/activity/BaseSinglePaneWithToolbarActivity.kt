/*
 * Turns on the Up arrow once the base activity has set itself up; when there is no action bar, the
 * call is skipped.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle

/**
 * A single-pane screen whose toolbar, when it has one, shows the Up button; the screen handles
 * it (android.R.id.home).
 */
abstract class BaseSinglePaneWithToolbarActivity : BaseSinglePaneActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
