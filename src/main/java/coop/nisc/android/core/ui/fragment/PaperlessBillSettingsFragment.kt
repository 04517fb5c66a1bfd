/*
 * Loads the paperless state of the member's accounts through AccountSettingsViewModel, then draws
 * one two-line row per account and sets the go-paperless switch. A tap on the switch sends the
 * opposite of its state to setPrintedBills for the same AccountServiceMap. Each new result of
 * livePaperlessAccounts then redraws the rows and the switch. The progress view stays up from the
 * loading callback until either a result or an error arrives.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SimpleAdapter
import androidx.fragment.app.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentPaperlessBillSettingsBinding
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.ui.widget.CustomSwitch
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.AccountSettingsViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/**
 * The member's active accounts (those of the intent's AccountServiceMap when given) with whether
 * each gets a printed bill; the go-paperless switch sets the choice for every account.
 */
class PaperlessBillSettingsFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so a result already loaded is replayed to the new view after
     * rotation.
     */
    private val accountSettingsViewModel: AccountSettingsViewModel by viewModels()
    private lateinit var binding: FragmentPaperlessBillSettingsBinding

    override fun getPageName() = UtilAnalytics.buildPageView("settings", "paperlessBilling")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPaperlessBillSettingsBinding.inflate(inflater, container, false)
        binding.root.setupToHandleBottomPaddingInsets()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read on every view creation and passed both to the load and to each switch change, so
        // both act on the same accounts.
        val accountServiceMap = arguments?.getParcelable<AccountServiceMap>("coop.nisc.android.core.AccountServiceMap")
        // The go-paperless label is the switch: checked when no account gets a printed bill.
        val goPaperless = binding.goPaperlessLabel as CustomSwitch
        // Checked means paperless, so printed bills are requested as the opposite of the switch's
        // state when the click is handled.
        goPaperless.setOnClickListener { accountSettingsViewModel.setPrintedBills(!goPaperless.isChecked, accountServiceMap) }
        accountSettingsViewModel.livePaperlessAccounts.observe(viewLifecycleOwner, LoadableResourceObserver(
            { accounts ->
                binding.progressSwitcher.showContentView()
                // The account list and scrollView are always shown in turn: the list when there is
                // at least one account, scrollView when there are none.
                binding.listCont.visibility = if (accounts.isNullOrEmpty()) View.GONE else View.VISIBLE
                binding.scrollView.visibility = if (accounts.isNullOrEmpty()) View.VISIBLE else View.GONE
                // none() is true on an empty list, so with no accounts the switch shows checked; a
                // single account with printed bills on unchecks it.
                goPaperless.isChecked = accounts.orEmpty().none { it.printedBillsOn }
                binding.accountList.adapter = SimpleAdapter(requireContext(), accounts.orEmpty().map {
                    // Each row's first line is the service description and account number joined
                    // by an em dash; the second line says whether a printed bill is sent.
                    mapOf("account" to "${it.summary.serviceDesc} ${'\u2014'} ${UtilAccount.buildAccountNumber(it)}",
                        "bill" to getString(if (it.printedBillsOn) R.string.paperless_printed_bill else R.string.paperless_no_printed_bill))
                }, android.R.layout.simple_list_item_2, arrayOf("account", "bill"), intArrayOf(android.R.id.text1, android.R.id.text2))
            },
            {
                binding.progressSwitcher.showContentView()
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.paperless_error), true)
            },
            { binding.progressSwitcher.showProgressView() }
        ))
        // Runs on every view creation, including after rotation, so the accounts are fetched again
        // each time the view is built.
        accountSettingsViewModel.getPaperlessAccounts(accountServiceMap)
    }
}
