/*
 * Lets the member pick one of three round-up options for the account read from the host activity's
 * intent, and sends the choice through RoundUpEnrollmentViewModel. The confirm button runs
 * enroll(), which checks the choice and the amount before calling the view model. The view model's
 * liveEnrollment then drives the loading view and a success or error message. The binding exists
 * only between onCreateView and onDestroyView, so nothing may read binding outside that span.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.fragment.app.viewModels

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentRoundUpEnrollmentBinding
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.bill.RoundUpEnrollment
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.activity.RoundUpAboutActivity
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.RoundUpEnrollmentViewModel

import java.math.BigDecimal

import javax.inject.Inject

/**
 * Enrolls the account the screen was opened with ("coop.nisc.android.core.Account") in the
 * utility's round-up program: rounding each bill up, a fixed monthly amount or a one-time donation.
 */
class RoundUpEnrollmentFragment : BaseFragment() {

    @Inject
    lateinit var configuration: CoopConfiguration

    private val roundUpEnrollmentViewModel: RoundUpEnrollmentViewModel by viewModels()

    private var _binding: FragmentRoundUpEnrollmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; the click handlers that use it
     * fire only while the view exists.
     */
    private val binding get() = _binding!!

    private var account: Account? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)
        // Read from the activity's intent rather than the fragment arguments; when it is null,
        // enroll() does nothing.
        account = activity?.intent?.getParcelableExtra("coop.nisc.android.core.Account")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRoundUpEnrollmentBinding.inflate(inflater, container, false)
        val options = listOf(binding.roundCont.roundOption, binding.fixedCont.fixedOption, binding.donationCont.donationOption)
        // The three choices sit in separate cells, so checking one clears the others here.
        val onChecked = CompoundButton.OnCheckedChangeListener { checked, isChecked ->
            if (isChecked) options.filter { it !== checked }.forEach { it.isChecked = false }
        }
        options.forEach { it.setOnCheckedChangeListener(onChecked) }
        binding.cancelButton.setOnClickListener { activity?.finish() }
        binding.confirmButton.setOnClickListener { enroll() }
        binding.scrollView.setupToHandleBottomPaddingInsets()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The three lambdas handle success, failure and loading, in that order; observing with
        // viewLifecycleOwner drops the observer when the view is destroyed.
        roundUpEnrollmentViewModel.liveEnrollment.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                removeLoadingView()
                showMessageView(getString(R.string.generic_dialog_title_success),
                    getString(R.string.round_up_enroll_success_message, accountNumber(), programName()), true)
            },
            {
                removeLoadingView()
                // A DataProviderException's own message is shown as it is; any other failure, or
                // one with a null message, falls back to the generic enrollment error.
                val message = (it as? DataProviderException)?.message ?: getString(R.string.round_up_enroll_error)
                showMessageView(getString(R.string.generic_dialog_title_error), message, false)
            },
            { showLoadingView() })
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.round_up_menu, menu)
        @Suppress("DEPRECATION")
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.round_up_info) {
            startActivity(Intent(context, RoundUpAboutActivity::class.java))
            true
        } else {
            @Suppress("DEPRECATION")
            super.onOptionsItemSelected(item)
        }

    override fun getPageName(): String = UtilAnalytics.buildPageView("billPay", "roundUpEnrollment")

    private fun enroll() {
        // Without an account number nothing is sent and nothing is shown.
        val acctNbr = account?.summary?.id?.acctNbr ?: return
        // The first checked option wins, and with none checked the tap is ignored; rounding sends
        // no amount, while the other two send their field's text.
        val (type, amountText) = when {
            binding.roundCont.roundOption.isChecked -> ROUND to null
            binding.fixedCont.fixedOption.isChecked -> FIXED to binding.fixedCont.fixedAmount.text.toString()
            binding.donationCont.donationOption.isChecked -> DONATION to binding.donationCont.donationAmount.text.toString()
            else -> return
        }
        val amount = amountText?.let { it.trim().toBigDecimalOrNull() }
        // Only options with an amount field are checked: " 12.50 " trims to 12.50 and passes,
        // while "0", "-5" or "abc" shows the amount-required error and sends nothing.
        if (amountText != null && (amount == null || amount <= BigDecimal.ZERO)) {
            showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.round_up_amount_required), false)
            return
        }
        // The type is sent as the text of one of the companion's constants, and the amount is null
        // for ROUND.
        roundUpEnrollmentViewModel.enroll(RoundUpEnrollment(acctNbr, type, amount))
    }

    /**
     * Uses the personal account number when it is present, otherwise the numeric account number as
     * text; gives an empty string when there is no account.
     */
    private fun accountNumber(): String =
        account?.summary?.let { it.persAcctNbr ?: it.id.acctNbr.toString() }.orEmpty()

    /**
     * Falls back to the default program name when the settings have no round-up block, or when its
     * name is null or empty.
     */
    private fun programName(): String =
        configuration.settings.mobileRoundupSettings?.programName.takeUnless { it.isNullOrEmpty() }
            ?: getString(R.string.round_up_default_program_name)

    private companion object {
        const val ROUND = "ROUND"
        const val FIXED = "FIXED"
        const val DONATION = "DONATION"
    }
}
