/*
 * Shows past service requests by reusing the list layout and fields of ServiceRequestListFragment.
 * It fills in the inherited binding, sets the header text, and observes the past-requests data of
 * an activity-scoped view model. On each emission it puts a new adapter built from that data on
 * the RecyclerView.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ServiceRequestsListLayoutBinding
import coop.nisc.android.core.ui.adapter.ServiceRequestsAdapter
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.TrackServiceRequestViewModel

class PastServiceRequestFragment : ServiceRequestListFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigns the binding inherited from the superclass, which setupObservers uses later.
        binding = ServiceRequestsListLayoutBinding.inflate(inflater, container, false)

        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.HORIZONTAL
            )
        )
        binding.recyclerView.setupToHandleBottomPaddingInsets()
        binding.serviceRequestHeader.text = getString(R.string.contact_service_request_past)
        return binding.root
    }

    override fun setupObservers() {
        // The view model comes from the activity, so it is shared with other fragments there. If
        // the activity or context is missing, nothing is observed and the list stays empty.
        activity?.let { activity ->
            trackServiceRequestViewModel =
                ViewModelProvider(activity).get(TrackServiceRequestViewModel::class.java)
            context?.let { context ->
                trackServiceRequestViewModel.pastServiceRequests.observe(viewLifecycleOwner) { pastRequests ->
                    binding.recyclerView.adapter =
                        ServiceRequestsAdapter(pastRequests, true, context)
                }
            }
        }
    }

    override fun getPageName(): Nothing? {
        return null
    }
}
