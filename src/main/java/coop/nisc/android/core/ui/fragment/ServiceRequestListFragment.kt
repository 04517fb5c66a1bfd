/*
 * Binds the subclass's observers once the view exists, because onViewCreated calls setupObservers
 * right after the base setup. binding and trackServiceRequestViewModel are lateinit, so the
 * subclass must assign them before either is read.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.View

import coop.nisc.android.core.databinding.ServiceRequestsListLayoutBinding
import coop.nisc.android.core.viewmodel.TrackServiceRequestViewModel

/** A list of the member's service requests; a subclass inflates [binding] and observes the requests it shows. */
abstract class ServiceRequestListFragment : BaseFragment() {

    lateinit var binding: ServiceRequestsListLayoutBinding

    lateinit var trackServiceRequestViewModel: TrackServiceRequestViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
    }

    protected abstract fun setupObservers()
}
