/*
 * Lists the forms of one program group for a chosen customer, account and service location, and
 * opens the chosen form. onViewCreated reads the group, titles the screen and starts loadForms.
 * loadForms calls GetFormsForGroupRule in the view lifecycle's scope and passes the result to
 * showForms. A tap navigates to programForm with a copy of this screen's arguments plus the form,
 * which is how ProgramFormFragment gets the same keys from this companion.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import coop.nisc.android.core.R
import coop.nisc.android.core.domain.programmanagement.GetFormsForGroupRule
import coop.nisc.android.core.pojo.ProgramManagementForm
import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.pojo.exceptions.FormSelectScreenInitException
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import kotlinx.coroutines.launch

/**
 * The forms of the drawer's program group for the chosen account and service location
 * (arguments "programGroup", "custNbr", "acctNbr", "serviceLoc"); a tap opens the form.
 */
class ProgramFormSelectFragment : BaseFragment() {

    /**
     * Held only while the view exists and cleared in onDestroyView.
     */
    private var list: ListView? = null
    private var empty: View? = null

    @Suppress("DEPRECATION")
    private val group: ProgramManagementFormGroup?
        get() = arguments?.getParcelable(PROGRAM_GROUP)

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.program_form_select, container, false)
        list = root.findViewById(android.R.id.list)
        empty = root.findViewById(R.id.program_forms_empty)
        list?.setupToHandleBottomPaddingInsets()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a group nothing is loaded, and the screen keeps its bare layout.
        val group = group ?: return
        activity?.title = group.name
        loadForms(group)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list = null
        empty = null
    }

    private fun loadForms(group: ProgramManagementFormGroup) {
        val arguments = requireArguments()
        val getForms = injector.getInstance(GetFormsForGroupRule::class.java)
        showLoadingView()
        viewLifecycleOwner.lifecycleScope.launch {
            val forms = try {
                // Missing numbers read as 0, and a missing service location is sent as an empty
                // string.
                getForms(group.name, arguments.getLong(CUST_NBR), arguments.getLong(ACCT_NBR), arguments.getString(SERVICE_LOC).orEmpty())
            } catch (e: FormSelectScreenInitException) {
                removeLoadingView()
                showMessageView(
                    getString(R.string.generic_dialog_title_error),
                    getString(e.errorMessage ?: R.string.generic_dialog_msg_error),
                    true
                )
                return@launch
            }
            removeLoadingView()
            showForms(forms)
        }
    }

    private fun showForms(forms: List<ProgramManagementForm>) {
        // Does nothing if the view is gone by the time the forms arrive.
        val list = list ?: return
        empty?.visibility = if (forms.isEmpty()) View.VISIBLE else View.GONE
        // Items are the form names in the order of forms, so a tapped position indexes that list.
        list.adapter = ArrayAdapter(requireContext(), R.layout.simple_list_item_no_padding, forms.map { it.name })
        list.setOnItemClickListener { _, _, position, _ ->
            val form = forms[position]
            // Copying the arguments carries the group, customer, account and service location keys
            // on to the form screen.
            findNavController().navigate(R.id.programForm, Bundle(requireArguments()).apply { putParcelable(PROGRAM_FORM, form) })
        }
    }

    companion object {
        /**
         * ProgramFormFragment reads its arguments with these same keys.
         */
        const val PROGRAM_GROUP = "programGroup"
        const val PROGRAM_FORM = "programForm"
        const val CUST_NBR = "custNbr"
        const val ACCT_NBR = "acctNbr"
        const val SERVICE_LOC = "serviceLoc"
    }
}
