package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import coop.nisc.android.core.R

/**
 * The content of a screen the app opens but does not offer yet: a note that it is not available.
 */
class ComingSoonFragment : BaseFragment() {

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coming_soon, container, false)
}
