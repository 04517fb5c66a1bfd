/*
 * Lets the user pick a budget billing program for the account passed in the activity intent and
 * enroll in it, showing terms first when the server asks for them. On each resume the view model
 * is wired up: the monthly estimate for the account loads, and only after it succeeds are the
 * programs enabled in the cooperative configuration built into radio buttons. Continue calls
 * loadTerms, whose subscriber either opens the terms dialog or enrolls at once; accepting the
 * dialog sets termsAccepted and then enrolls. The chosen program, the terms flag and the checked
 * option are kept across recreation in the saved state bundle. A terms dialog restored by the
 * fragment manager gets its listener back in onResume.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import coop.nisc.android.core.R
import coop.nisc.android.core.concurrent.NoOpSubscriber
import coop.nisc.android.core.model.modelcontroller.TermsAndConditionsModelController
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.bill.BudgetProgram
import coop.nisc.android.core.pojo.bill.BudgetType
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.activity.BudgetBillingAboutActivity
import coop.nisc.android.core.ui.dialog.TermsAndConditionsDialogFragment
import coop.nisc.android.core.ui.widget.CustomRadioButton
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.viewmodel.BudgetBillingViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

import java.math.BigDecimal

import javax.inject.Inject

class BudgetBillingEnrollFragment : BaseDisposableAwareFragment() {

    private lateinit var budgetProgramRadioGroup: RadioGroup
    private lateinit var currentBalance: TextView
    private lateinit var estimatedPayment: TextView
    private lateinit var budgetBillingViewModel: BudgetBillingViewModel
    private lateinit var continueButton: Button
    private lateinit var cancelButton: Button

    /**
     * Read once in onCreate; while null, no balance or estimate loads, so no program buttons
     * appear and enroll does nothing.
     */
    private var selectedAccount: Account? = null
    /**
     * Id of the checked radio button, or null; setSelectedOption never stores a negative value
     * here.
     */
    private var selectedOption: Int? = null
    /**
     * Program chosen at the last Continue click; it is saved in the bundle because enrollment may
     * happen later, after the terms dialog is accepted.
     */
    private var budgetProgram: BudgetProgram? = null
    /**
     * Only dialog acceptance sets this; once true, Continue enrolls without fetching terms again.
     */
    private var termsAccepted: Boolean = false
    /**
     * Empty until the estimate loads, and while it is empty the info menu item falls through to
     * super.
     */
    private var availableBudgetTypes: ArrayList<BudgetType> = ArrayList()

    /**
     * Falls back to the id of the first listed program. For example, with nothing checked and
     * programs ordered [variable, fixed], it gives variable's id; with no programs it gives -1.
     */
    private val selectedOptionFinal: Int
        get() {
            val temp = selectedOption;
            return when(temp) {
                null -> availableBudgetTypes.getOrNull(0)?.budgetProgram?.getId() ?: -1
                else -> temp
            }
        }

    /**
     * Turns the RadioGroup's -1 for "nothing checked", and any negative value restored from the
     * bundle, into null.
     */
    private fun setSelectedOption(value: Int?) {
        selectedOption = when {
            value == null || value < 0 -> null
            else -> value
        }
    }

    @Inject
    lateinit var preferences: SharedPreferences
    @Inject
    lateinit var termsAndConditionsModelController: TermsAndConditionsModelController
    @Inject
    lateinit var coopConfig: CoopConfiguration
    private var budgetEnrollmentTermsParameters: TermsAndConditionsModelController.Parameters? = null

    @Deprecated("Deprecated in Java")
    public override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.budget_billing_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.budget_billing_info && availableBudgetTypes.isNotEmpty()) {
            val intent = Intent(context, BudgetBillingAboutActivity::class.java)
            intent.putParcelableArrayListExtra("budgetBillingPrograms", availableBudgetTypes)
            startActivity(intent)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The info menu opens the programs' descriptions.
        setHasOptionsMenu(true)
        activity?.intent?.apply {
            selectedAccount = getParcelableExtra("coop.nisc.android.core.Account")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.budget_billing_enroll, container, false)
        currentBalance = view.findViewById(R.id.current_balance_value)
        estimatedPayment = view.findViewById(R.id.estimated_balance_value)
        budgetProgramRadioGroup = view.findViewById(R.id.budget_type_radiogroup)
        continueButton = view.findViewById(R.id.continue_button)
        cancelButton = view.findViewById(R.id.cancel_button)

        // With no saved bundle, terms start unaccepted and there is no program and no selection.
        termsAccepted = savedInstanceState?.getBoolean(TERMS_ACCEPTED) ?: false
        budgetProgram = savedInstanceState?.getParcelable(BUDGET_PROGRAM)
        // A saved -1 becomes null here, so the first-program fallback applies again once the
        // buttons are rebuilt.
        setSelectedOption(savedInstanceState?.getInt(SELECTED_OPTION))

        view.findViewById<View>(R.id.scroll_view).setupToHandleBottomPaddingInsets()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancelButton.setOnClickListener {
            activity?.finish()
        }
        continueButton.setOnClickListener {
            // Does nothing when no button is checked or the fragment is detached.
            if (budgetProgramRadioGroup.checkedRadioButtonId != -1 && activity != null) {
                // The checked id, which populateBudgetTypes sets from the program's getId(), is
                // used as an index into BudgetProgram.values().
                val checkBudgetType = BudgetProgram.values()[budgetProgramRadioGroup.checkedRadioButtonId]
                budgetProgram = checkBudgetType
                if (!termsAccepted) {
                    // Kept in a field so that onCreateDisposables can issue the request again
                    // until the subscriber's onNext clears it.
                    budgetEnrollmentTermsParameters = TermsAndConditionsModelController.Parameters(TermsAndConditionsTypes.BUDGET_BILLING_ENROLL)
                    loadTerms(budgetEnrollmentTermsParameters!!)
                } else {
                    enroll(checkBudgetType)
                }
            }
        }
        // Keeps selectedOption matched to the UI, including the -1 that clearCheck reports.
        budgetProgramRadioGroup.setOnCheckedChangeListener { _: RadioGroup?, i: Int ->
            setSelectedOption(i)
        }
    }

    override fun onResume() {
        super.onResume()
        // ViewModelProvider scoped to this fragment returns the same view model each time, so the
        // LiveData it holds outlives a single resume.
        setupObserver()
        // Points a restored terms dialog's accept and decline handlers at this fragment instance.
        checkForDialog()
    }

    override fun getPageName(): Nothing? {
        return null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(TERMS_ACCEPTED, termsAccepted)
        outState.putParcelable(BUDGET_PROGRAM, budgetProgram)
        // Stores the resolved id, so the fallback id or -1 is written even when the user checked
        // nothing.
        outState.putInt(SELECTED_OPTION, selectedOptionFinal)
    }

    /**
     * Returns without a message when the program is null, the account is missing, or the stored
     * "email" preference is empty. Otherwise the result comes back through the enrollment LiveData
     * observed in setupObserver.
     */
    private fun enroll(budgetProgram: BudgetProgram?) {
        if (budgetProgram == null) return

        val email = preferences.getString("email", "")
        if (selectedAccount != null && !UtilString.isNullOrEmpty(email)) {
            val acctNbr = selectedAccount!!.summary.id.acctNbr
            budgetBillingViewModel.enrollBudgetBilling(acctNbr, budgetProgram, email)
        }
    }

    private fun setupObserver() {
        budgetBillingViewModel = ViewModelProvider(this).get(BudgetBillingViewModel::class.java)

        selectedAccount?.let {
            currentBalance.text = UtilCurrency.formatCurrency(it.summary.totalAmtDue)
            val acctNbr = it.summary.id.acctNbr
            // The three callbacks handle success, error and loading. Program buttons are built
            // only in the success callback, so a failed estimate leaves the radio group empty.
            budgetBillingViewModel.getMonthlyAmountForEnrollment(acctNbr).observe(this, LoadableResourceObserver(
                {bigDecimal: BigDecimal? ->
                    removeLoadingView()
                    estimatedPayment.text = UtilCurrency.formatCurrency(bigDecimal)
                    availableBudgetTypes = getAvailableBudgetTypes()
                    populateBudgetTypes()
                },
                {
                    removeLoadingView()
                    showMessageView(
                        getString(R.string.generic_dialog_title_error),
                        getString(R.string.budget_billing_error_loading_message),
                        true
                    )
                },
                { showLoadingView() })
            )
        }

        // Reports the outcome of enrollBudgetBilling; both messages include the configured budget
        // billing screen title.
        budgetBillingViewModel.getLiveBudgetBillingEnroll().observe(this, LoadableResourceObserver(
            {
                removeLoadingView()
                val message = getString(
                    R.string.budget_billing_enroll_success_message,
                    coopConfig.settings.budgetBillingScreenTitle
                )
                // ENROLL_SUCCESS is passed only with the success message, not the error message.
                showMessageView(
                    getString(R.string.generic_dialog_title_success),
                    message,
                    true,
                    false,
                    ENROLL_SUCCESS
                )
            },
            {
                removeLoadingView()
                val message = getString(
                    R.string.budget_billing_enrollment_error,
                    coopConfig.settings.budgetBillingScreenTitle
                )
                showMessageView(getString(R.string.generic_dialog_title_error), message, true)
            },
            { showLoadingView() })
        )
    }

    /**
     * Rebuilds one themed radio button per available program, each using the program id as its
     * view id, then restores the check.
     */
    private fun populateBudgetTypes() {
        budgetProgramRadioGroup.removeAllViews()
        availableBudgetTypes.forEach {
            context?.let { contextWrapper->
                val budgetButton: CustomRadioButton = CustomRadioButton(ContextThemeWrapper(contextWrapper, R.style.CustomRadioButtonStyle), null);
                budgetButton.text = it.programName
                budgetButton.id = it.budgetProgram.getId()

                // 5 dp converted to pixels; at a density of 2.0 this gives 10.
                val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt()
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                );

                layoutParams.setMargins(margin, margin, margin, margin);
                budgetButton.layoutParams = layoutParams
                budgetProgramRadioGroup.addView(budgetButton)
            }
        }

        // Captured before clearCheck, because clearCheck fires the change listener with -1. That
        // nulls selectedOption, and a later read of selectedOptionFinal would then fall back to
        // the first program.
        val budgetProgramIdToCheck = selectedOptionFinal;
        budgetProgramRadioGroup.clearCheck()
        // An id of -1 leaves nothing checked.
        budgetProgramRadioGroup.check(budgetProgramIdToCheck)
    }

    /**
     * Returns the enabled programs with the configured default first; the list is empty when
     * settings are null or no program is enabled.
     */
    private fun getAvailableBudgetTypes(): ArrayList<BudgetType> {
        val budgetTypes: ArrayList<BudgetType> = ArrayList()
        coopConfig.settings?.let { settings ->
            val selectedBudgetType = when(settings.defaultBudgetProgram)
            {
                null -> -1
                BudgetProgram.FIXED -> 1
                BudgetProgram.VARIABLE -> 2
                BudgetProgram.MIXED -> 3
            }

            // The default program gets the lowest priority value so it is listed first
            val (priorityFixed, priorityVariable, priorityMixed) = when(selectedBudgetType) {
                -1, 1 -> listOf(0, 1, 2)
                // For example, a default of VARIABLE gives fixed 1, variable 0, mixed 2, so the
                // sorted order is variable, fixed, mixed. A null or FIXED default keeps fixed,
                // variable, mixed.
                2 -> listOf(1, 0, 2)
                3 -> listOf(1, 2, 0)
                else -> throw NoWhenBranchMatchedException()
            }

            val fixed = BudgetType(settings.enableFixedBudgetBillingProgram,
                settings.fixedBudgetBillingProgramName,
                settings.fixedBudgetBillingProgramDescription, BudgetProgram.FIXED, priorityFixed)
            val variable = BudgetType(settings.enableVariableBudgetBillingProgram,
                settings.variableBudgetBillingProgramName,
                settings.variableBudgetBillingProgramDescription,
                BudgetProgram.VARIABLE, priorityVariable)
            val mixed = BudgetType(settings.enableMixedBudgetBillingProgram,
                settings.mixedBudgetBillingProgramName,
                settings.mixedBudgetBillingProgramDescription,
                BudgetProgram.MIXED, priorityMixed)
            // Insertion order does not decide the result, because the sort by the distinct
            // priorities below sets the final order.
            if (mixed.enabled) budgetTypes.add(mixed)
            if (fixed.enabled) budgetTypes.add(fixed)
            if (variable.enabled) budgetTypes.add(variable)
            budgetTypes.sortBy { it.priority }
        }
        return budgetTypes
    }

    /**
     * Issues a terms request again if one was started but onNext has not yet cleared its
     * parameters.
     */
    override fun onCreateDisposables() {
        if (budgetEnrollmentTermsParameters != null) {
            loadTerms(budgetEnrollmentTermsParameters!!)
        }
    }

    private fun checkForDialog() {
        // This tag must match the one used in showTermsAndConditionsDialog, or a restored dialog
        // keeps no working listener.
        parentFragmentManager.findFragmentByTag("TermsAndConditionsDialogFragment").let {
            if (it != null) {
                val dialog = it as TermsAndConditionsDialogFragment
                dialog.setOnTermsAndConditionsButtonClickedListener(
                    getTermsClickListener(
                        dialog
                    )
                )
            }
        }
    }

    private fun getTermsClickListener(dialog: TermsAndConditionsDialogFragment): TermsAndConditionsDialogFragment.OnTermsAndConditionsButtonClickedListener {
        return object : TermsAndConditionsDialogFragment.OnTermsAndConditionsButtonClickedListener {
            override fun onAcceptBtnClicked(settings: List<TermsAndConditionsSettings>) {
                termsAccepted = true
                dialog.dismiss()
                // Uses the budgetProgram field, which is restored from the bundle if the fragment
                // was recreated while the dialog was open.
                enroll(budgetProgram)
            }

            /**
             * termsAccepted stays false, so the next Continue click fetches terms again.
             */
            override fun onDeclineBtnClicked(settings: List<TermsAndConditionsSettings>) {
                dialog.dismiss()
            }
        }
    }

    private fun loadTerms(parameters: TermsAndConditionsModelController.Parameters) {
        showLoadingView()
        addDisposable(
            termsAndConditionsModelController.getFlowable(parameters).subscribeWith(TermsAndConditionsSettingsSubscriber())
        )
    }

    private fun showTermsAndConditionsDialog(termsSettings: TermsAndConditionsSettings) {
        val dialog = TermsAndConditionsDialogFragment.newInstance(termsSettings)
        dialog.setOnTermsAndConditionsButtonClickedListener(getTermsClickListener(dialog))
        dialog.show(parentFragmentManager, "TermsAndConditionsDialogFragment")
    }

    private inner class TermsAndConditionsSettingsSubscriber : NoOpSubscriber<TermsAndConditionsSettings>() {
        override fun onNext(settings: TermsAndConditionsSettings) {
            // Clearing this stops onCreateDisposables from issuing the same request again.
            budgetEnrollmentTermsParameters = null

            if (settings.shouldDisplayTerms()) {
                removeLoadingView()
                showTermsAndConditionsDialog(settings)
            } else {
                // Enrolls without setting termsAccepted, so a later Continue click checks the
                // terms once more.
                enroll(budgetProgram)
            }
        }

        override fun onError(t: Throwable) {
            removeLoadingView()

            var errorString = R.string.terms_error_budget_billing_enrollment
            if (t is DataProviderException) {
                // A 404 shows the invalid-auth dialog in place of an error message.
                if (t.resultCode == 404) {
                    showInvalidAuthDialog()
                    return
                }

                // Uses the exception's own message resource, with the generic enrollment terms
                // error as the fallback.
                errorString =
                    t.getErrorStringRes(R.string.terms_error_budget_billing_enrollment)
            }

            showMessageView(
                getString(R.string.generic_dialog_title_error),
                getString(errorString),
                false
            )
        }
    }

    /**
     * Bundle keys for the saved state, plus ENROLL_SUCCESS, which is passed with the success
     * message.
     */
    companion object {
        private const val BUDGET_PROGRAM = "budgetProgram"
        private const val TERMS_ACCEPTED = "termsAccepted"
        const val ENROLL_SUCCESS = "enrollSuccess"
        private const val SELECTED_OPTION = "selectedOption";
    }
}
