package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.PaperlessBillSettingsFragment

/** Paperless billing ([PaperlessBillSettingsFragment]), opened from Settings and by PAPERLESS_BILLING links. */
class PaperlessBillSettingsActivity : BaseSinglePaneActivity(R.string.paperless_title) {

    override fun onCreatePane(): Fragment = PaperlessBillSettingsFragment()
}
