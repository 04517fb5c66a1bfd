/*
 * Lets the user choose one member from a map passed in the host activity's intent, then asks the
 * view model for a vote-now token and opens a URL built from it. onCreateView binds the views, and
 * onViewCreated restores the saved spinner position, registers the token observer and click
 * listeners, reads the settings and fills the member list before setting up the spinner. The
 * selected position is kept in a field that the spinner listener updates and that
 * onSaveInstanceState writes out, so it survives recreation. The observer shows a loading view
 * while the token loads and an error message on failure; the same message appears when no members
 * were passed.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.userprofile.MemberNameAndId
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.ui.widget.FloatingSpinner
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.VoteNowViewModel

class VoteSelectMemberFragment : BaseFragment() {

    /**
     * Bundle key under which the selected spinner position is saved and restored.
     */
    private val SELECTED_SPINNER_POS = "selectedSpinnerPos"
    var memberNameAndIds: ArrayList<MemberNameAndId> = ArrayList()
    private lateinit var voteNowViewModel: VoteNowViewModel
    private lateinit var memberIdSpinner: FloatingSpinner
    private lateinit var cancelButton: CustomButton
    private lateinit var submitButton: CustomButton
    private lateinit var coopSettings: CoopSettings
    var selectedSpinnerPos = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.vote_select_member_id, container, false)
        memberIdSpinner = rootView.findViewById(R.id.member_select_spinner)
        cancelButton = rootView.findViewById(R.id.cancel_button)
        submitButton = rootView.findViewById(R.id.continue_button)
        rootView.setupToHandleBottomPaddingInsets()
        return rootView
    }

    override fun getPageName(): Nothing? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // getInt yields 0 when the key is absent, which selects the first member.
            selectedSpinnerPos = savedInstanceState.getInt(SELECTED_SPINNER_POS)
        }
        setupObservers()
        setupListeners()
        // Assigned after the observer is registered; the success callback reads it only when a
        // token result arrives.
        coopSettings = coopConfiguration.settings
        val memberInformationsDetail =
            activity?.intent?.getSerializableExtra("voteNowMemberInformations") as? HashMap<String, String?> ?: hashMapOf()
        memberInformationsDetail.forEach { (key, value) ->
            memberNameAndIds.add(
                MemberNameAndId(key, value)
            )
        }
        if (memberNameAndIds.isNotEmpty()) {
            setupSpinner()
        } else {
            showMessageView(
                getString(R.string.generic_dialog_title_error),
                getString(R.string.vote_now_token_error),
                true
            )
        }
        // The base class runs only after the spinner or error view has been set up.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SELECTED_SPINNER_POS, selectedSpinnerPos)
        super.onSaveInstanceState(outState)
    }

    private fun setupObservers() {
        voteNowViewModel = ViewModelProvider(this)[VoteNowViewModel::class.java]
        voteNowViewModel.liveGetVoteNowToken.observe(
           this,
           LoadableResourceObserver(
            onSuccess = { token ->
                removeLoadingView()
                if (token != null) {
                    // The URL joins the configured base, the token and the domain as query
                    // parameters; base "B", token "abc" and domain "d" give
                    // "B?token=abc&domain=d".
                    val voteNowUrl = coopSettings.voteNowIntegrationUrl + "?token=" + token + "&domain=" + coopConfiguration.domain
                    // An ACTION_VIEW intent hands the URL to whichever activity on the device can
                    // open it.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(voteNowUrl)))
                }
            },
            onError = {
                removeLoadingView()
                showMessageView(
                    getString(R.string.generic_dialog_title_error),
                    getString(R.string.vote_now_token_error),
                    true
                )
            },
            onLoading = {
                showLoadingView()
            }
        )
        )
    }

    private fun setupListeners() {
        cancelButton.setOnClickListener {
            activity?.finish()
        }
        submitButton.setOnClickListener {
            // The cast holds because setupSpinner fills the adapter only with MemberNameAndId
            // items.
            val memberNameAndId = memberIdSpinner.selectedItem as MemberNameAndId
            voteNowViewModel.getVoteNowToken(memberNameAndId.memberId)
        }
        memberIdSpinner.setListener(object : FloatingSpinner.FloatingSpinnerListener {
            override fun onItemSelected(pos: Int) {
                selectedSpinnerPos = pos
            }
        })
    }

    private fun setupSpinner() {
        memberIdSpinner.setFloatingText(getString(R.string.vote_select_member_id_hint))
        // No label row is used, so position 0 is a real member and matches the default selected
        // position.
        memberIdSpinner.setFirstItemIsLabel(false)
        // The adapter is attached only while the fragment has a context.
        context?.let {
            val adapter =
                ArrayAdapter(it, R.layout.simple_list_item_no_padding, memberNameAndIds)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            memberIdSpinner.adapter = adapter
        }

        // Reapplies the restored position; when nothing was saved, this is 0, the first member.
        memberIdSpinner.spinner.setSelection(selectedSpinnerPos)
    }
}
