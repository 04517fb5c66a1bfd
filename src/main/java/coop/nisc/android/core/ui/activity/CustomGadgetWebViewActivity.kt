package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.ui.fragment.CustomGadgetWebViewFragment

class CustomGadgetWebViewActivity : BaseSinglePaneActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout exists once super.onCreate returns, so the toolbar can be hidden here.
        hideToolbar()
    }

    override fun onCreatePane(): Fragment {
        return CustomGadgetWebViewFragment()
    }
}
