package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import coop.nisc.android.core.R

/**
 * The form of the communications issue report for TMS accounts; not offered yet: a note that it
 * is not available. Its arguments carry the account and service location chosen before it.
 */
class TmsTroubleTicketCreateFragment : BaseFragment() {

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coming_soon, container, false)

    companion object {
        fun newInstance(arguments: Bundle): TmsTroubleTicketCreateFragment = TmsTroubleTicketCreateFragment().apply { this.arguments = arguments }
    }
}
