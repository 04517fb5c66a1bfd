/*
 * Loads the subscriber's gateways through WIFICpeSelectViewModel and shows them as cards. A tap
 * opens WIFIManageDevicesHomeActivity for that gateway's cpeId. Loading and errors follow the view
 * model's BackgroundTaskEvent stream, and the loaded list is rendered by show.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.WifiCpeSelectBinding
import coop.nisc.android.core.smarthubwifi.pojo.Cpe
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFIManageDevicesHomeActivity
import coop.nisc.android.core.smarthubwifi.ui.adapter.WIFICpeAdapter
import coop.nisc.android.core.smarthubwifi.viewmodel.WIFICpeSelectViewModel
import coop.nisc.android.core.ui.fragment.BaseFragment
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent

/** The subscriber's gateways; picking one opens its Wi-Fi home screen. */
class WIFICpeSelectFragment : BaseFragment() {

    private val viewModel: WIFICpeSelectViewModel by viewModels { WIFICpeSelectViewModel.Factory() }

    private var binding: WifiCpeSelectBinding? = null

    override fun getPageName(): String = UtilAnalytics.buildPageView("wifi", "cpeSelect")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WifiCpeSelectBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.cpeSelectRecyclerview.layoutManager = LinearLayoutManager(requireContext())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.liveCpes.observe(viewLifecycleOwner) { event ->
            when (event) {
                is BackgroundTaskEvent.Started -> showLoadingView()
                is BackgroundTaskEvent.Done -> {
                    removeLoadingView()
                    // A null result is shown as an empty list, which switches the label to the
                    // "none" text.
                    show(event.result.orEmpty())
                }
                is BackgroundTaskEvent.Error -> {
                    removeLoadingView()
                    showWifiError(event.e)
                }
            }
        }
        // The load starts only when the view model has no event yet, so a recreated view, after
        // rotation for example, reuses the last result instead of fetching again.
        if (viewModel.liveCpes.value == null) {
            viewModel.loadCpes()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun show(cpes: List<Cpe>) {
        // Results that arrive after onDestroyView are dropped.
        val binding = binding ?: return
        binding.cpesContLabel.setText(if (cpes.isEmpty()) R.string.wifi_cpe_select_none else R.string.wifi_cpe_select_label)
        // The adapter is rebuilt for each result, and each tap starts the home screen with that
        // gateway's cpeId.
        binding.cpeSelectRecyclerview.adapter = WIFICpeAdapter(cpes) { cpe ->
            startActivity(
                Intent(requireContext(), WIFIManageDevicesHomeActivity::class.java)
                    .putExtra(WIFIManageDevicesHomeFragment.CPE_ID_EXTRA, cpe.cpeId)
            )
        }
    }
}
