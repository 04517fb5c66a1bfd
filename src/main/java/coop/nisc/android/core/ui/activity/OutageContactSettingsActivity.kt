package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ComingSoonFragment

/**
 * Not offered yet: the outage contact settings before an outage report, under the title it is
 * started with (the outage title when none is given), over a note that it is not available.
 */
class OutageContactSettingsActivity : BaseSinglePaneActivity(R.string.contact_title_report_outage) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("coop.nisc.android.core.Title")?.takeIf { it.isNotEmpty() }?.let { title = it }
    }

    override fun onCreatePane(): Fragment = ComingSoonFragment()
}
