/*
 * Builds an input form at runtime from the ProgramManagementForm argument, one label and EditText
 * per field, and submits the entered values. showFields must run before anything writes into
 * fieldViews, which maps each field name to its input. On first creation preFill then fills the
 * inputs from GetPreFillDataRule, while a restored screen takes the values onSaveInstanceState
 * stored under FIELD_VALUE_KEY plus the field name. submit marks blank required fields and builds
 * a ProgramManagementFormSubmission from the arguments ProgramFormSelectFragment set. It sends
 * that through ProgramManagementRepository and, on success, shows a confirmation and returns to
 * the form list.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import coop.nisc.android.core.R
import coop.nisc.android.core.domain.programmanagement.GetPreFillDataRule
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.ProgramManagementForm
import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.pojo.ProgramManagementFormSubmission
import coop.nisc.android.core.repository.programmanagement.ProgramManagementRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.fragment.ProgramFormSelectFragment.Companion.ACCT_NBR
import coop.nisc.android.core.ui.fragment.ProgramFormSelectFragment.Companion.CUST_NBR
import coop.nisc.android.core.ui.fragment.ProgramFormSelectFragment.Companion.PROGRAM_FORM
import coop.nisc.android.core.ui.fragment.ProgramFormSelectFragment.Companion.PROGRAM_GROUP
import coop.nisc.android.core.ui.fragment.ProgramFormSelectFragment.Companion.SERVICE_LOC
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import kotlinx.coroutines.launch

/**
 * One program form: a text field per form field, the pre-filled ones set from the server's data
 * for the account and service location; Submit checks the required fields and sends the form.
 */
class ProgramFormFragment : BaseFragment() {

    /**
     * Held only between onCreateView and onDestroyView.
     */
    private var fieldsContainer: LinearLayout? = null
    /**
     * Keeps the form's field order; if two fields share a name, only the later input is kept here.
     */
    private val fieldViews = LinkedHashMap<String, EditText>()

    /**
     * Read from the arguments on every access, and the form argument is required.
     */
    @Suppress("DEPRECATION")
    private val form: ProgramManagementForm
        get() = requireArguments().getParcelable(PROGRAM_FORM)!!

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.program_form, container, false)
        fieldsContainer = root.findViewById(R.id.program_form_fields)
        root.findViewById<TextView>(R.id.program_form_description).text = form.description
        root.findViewById<View>(R.id.program_form_submit).setOnClickListener { submit() }
        (root as ViewGroup).getChildAt(0).setupToHandleBottomPaddingInsets()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = form.name
        // The inputs must exist before pre-filled or restored values are written into them.
        showFields()
        // A restored screen keeps what the member typed.
        if (savedInstanceState == null) preFill()
        else fieldViews.forEach { (name, input) ->
            savedInstanceState.getString(FIELD_VALUE_KEY + name)?.let { input.setText(it) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A field named phone, for example, is saved under program_form_field_value_phone.
        fieldViews.forEach { (name, input) -> outState.putString(FIELD_VALUE_KEY + name, input.text.toString()) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fieldsContainer = null
        // Dropped together with the view, so nothing points at old inputs.
        fieldViews.clear()
    }

    private fun showFields() {
        val container = fieldsContainer ?: return
        // Clearing first keeps a second call from doubling the fields.
        container.removeAllViews()
        fieldViews.clear()
        form.fields.forEach { field ->
            val label = TextView(requireContext()).apply { text = field.label ?: field.name }
            val input = EditText(requireContext()).apply {
                // A generated id gives each runtime input an id of its own.
                id = View.generateViewId()
                tag = field.name
                hint = field.label ?: field.name
            }
            container.addView(label)
            container.addView(input)
            fieldViews[field.name] = input
        }
    }

    /**
     * Customer and account numbers go to the rule as text; a missing one reads as 0 and is sent as
     * "0".
     */
    private fun preFill() {
        val arguments = requireArguments()
        val getPreFillData = injector.getInstance(GetPreFillDataRule::class.java)
        // The loading view covers the form until the pre-fill lookup returns.
        showLoadingView()
        viewLifecycleOwner.lifecycleScope.launch {
            // Without pre-fill data the fields start empty.
            val data = getPreFillData(
                arguments.getLong(CUST_NBR).toString(),
                arguments.getLong(ACCT_NBR).toString(),
                arguments.getString(SERVICE_LOC).orEmpty()
            )
            removeLoadingView()
            if (data == null) return@launch
            // Only fields whose prefill key yields a value are set; the rest keep what they hold.
            form.fields.forEach { field ->
                data.valueFor(field.prefill)?.let { value -> fieldViews[field.name]?.setText(value) }
            }
        }
    }

    private fun submit() {
        // Every blank required field is marked at once, not just the first, and text of only
        // whitespace counts as blank.
        val missing = form.fields.filter { it.required && fieldViews[it.name]?.text.isNullOrBlank() }
        missing.forEach { field ->
            fieldViews[field.name]?.error = getString(R.string.program_form_error_required, field.label ?: field.name)
        }
        if (missing.isNotEmpty()) return

        val arguments = requireArguments()
        @Suppress("DEPRECATION")
        val group = arguments.getParcelable<ProgramManagementFormGroup>(PROGRAM_GROUP) ?: return
        val submission = ProgramManagementFormSubmission(
            group.name,
            form.name,
            arguments.getLong(CUST_NBR),
            arguments.getLong(ACCT_NBR),
            arguments.getString(SERVICE_LOC).orEmpty(),
            fieldViews.mapValues { (_, input) -> input.text.toString().trim() }
        )
        val repository = injector.getInstance(ProgramManagementRepository::class.java)
        showLoadingView()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Only a DataProviderException is caught here. It is logged and an error is shown,
                // and the screen is not left, because popBackStack is skipped.
                repository.submitForm(submission)
            } catch (e: DataProviderException) {
                Logger.e(ProgramFormFragment::class.java, "The program form was not submitted", e)
                removeLoadingView()
                showMessageView(
                    getString(R.string.generic_dialog_title_error),
                    getString(e.getErrorStringRes(R.string.program_form_submit_error)),
                    false
                )
                return@launch
            }
            removeLoadingView()
            showMessageView(null, getString(R.string.program_form_submitted), false)
            // Back to the group's forms.
            findNavController().popBackStack()
        }
    }

    private companion object {
        const val FIELD_VALUE_KEY = "program_form_field_value_"
    }
}
