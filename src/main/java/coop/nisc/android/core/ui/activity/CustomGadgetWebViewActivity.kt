package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.os.PersistableBundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.ui.fragment.CustomGadgetWebViewFragment

class CustomGadgetWebViewActivity : BaseSinglePaneActivity() {

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        // The two-argument super call reaches the single-argument onCreate, so the layout exists
        // before the toolbar is hidden.
        hideToolbar()
    }

    override fun onCreatePane(): Fragment {
        return CustomGadgetWebViewFragment()
    }
}
