/*
 * Builds a column of tappable rows from two sources. The first source is the view model's contact
 * options. The second is three fixed entries gated by the utility's Contact Us preferences. Each
 * emission of the options (success, failure or loading) reaches `bindOptions`, which clears the
 * column and rebuilds it. A failed load is bound as an empty list, so the fixed rows still appear.
 * Every row is a `ListButton` made by `addRow`, whose click starts the matching activity.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentContactUsHomeBinding
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.preference.ContactUsPreferences
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.activity.MapLocationActivity
import coop.nisc.android.core.ui.activity.SelectAccountForContactUsActivity
import coop.nisc.android.core.ui.activity.SelectServiceLocationForTroubleReportActivity
import coop.nisc.android.core.ui.widget.ListButton
import coop.nisc.android.core.util.UtilNavigationDrawer
import coop.nisc.android.core.viewmodel.ContactOptionsViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/**
 * The contact-us home: one row per contact option the utility offers on Contact Us (each opens the
 * option's flow from the choice of account and location), then the communications issue report,
 * the status of reported issues and the offices map, as far as the utility offers them.
 */
class ContactUsHomeFragment : BaseFragment() {

    /**
     * Assigned in `onCreateView`; `rows` and `bindOptions` must not run before it.
     */
    private lateinit var binding: FragmentContactUsHomeBinding
    private val viewModel: ContactOptionsViewModel by viewModels()

    /**
     * Re-read on each access; the layout must keep a `LinearLayout` as the root's first child or
     * this cast throws.
     */
    private val rows: LinearLayout
        get() = binding.root.getChildAt(0) as LinearLayout

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentContactUsHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The three handlers are, in order, for loaded data, a failure and loading; null or
        // null-element results are reduced to a clean list.
        viewModel.liveContactOptions.observe(viewLifecycleOwner, LoadableResourceObserver(
            { bindOptions(it.orEmpty().filterNotNull()) },
            { bindOptions(emptyList()) },
            { showLoadingView() }
        ))
        // The request is made after the observer is attached, so its result is not missed.
        viewModel.getContactOptions()
    }

    private fun bindOptions(options: List<ContactOption>) {
        removeLoadingView()
        // Clearing first keeps a second emission from appending duplicate rows.
        rows.removeAllViews()
        // Options hidden from Contact Us and options with a null or empty title get no row.
        options.filter { it.showOnContactUs() && !it.title.isNullOrEmpty() }.forEach { option ->
            addRow(option.title) {
                startActivity(Intent(requireContext(), SelectAccountForContactUsActivity::class.java)
                    .putExtra("coop.nisc.android.core.ContactOption", option)
                    .putExtra("coop.nisc.android.core.Title", option.title))
            }
        }
        // A null result means no preferences are known, and each fixed row below is then shown.
        val offered = ContactUsPreferences.getCoopContactUsOptions(requireContext(), injector.getInstance(PreferenceManager::class.java))
        if (offered == null || offered.showReportCommunicationsIssue) {
            addRow(getString(R.string.contact_title_communications_issue)) {
                startActivity(Intent(requireContext(), SelectServiceLocationForTroubleReportActivity::class.java))
            }
        }
        // Offered as the drawer offers it: while any one of the three tracking options is on.
        if (offered == null || offered.showTrackOutage || offered.showTrackCommunicationsIssue || offered.showServiceRequests) {
            addRow(getString(R.string.track_issue_status_title)) {
                // `offered` is passed on as it is, null included, to pick which tracking screen to
                // launch.
                startActivity(UtilNavigationDrawer.getIntentToLaunchForTrackIssue(offered, requireContext()))
            }
        }
        if (offered == null || offered.showLocations) {
            addRow(getString(R.string.locations_title)) {
                startActivity(Intent(requireContext(), MapLocationActivity::class.java))
            }
        }
    }

    /**
     * The click runs the given action; the text may be null.
     */
    private fun addRow(text: String?, onClick: () -> Unit) {
        rows.addView(ListButton(requireContext()).apply {
            setLeftText(text)
            setOnClickListener { onClick() }
        })
    }
}
