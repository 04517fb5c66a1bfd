/*
 * Holds the views and the flow shared by both issue report forms. onCreateView finds the views and
 * wires the buttons, and the subclass's onViewCreated then calls loadServices. Each service
 * selection rebuilds the problem spinner from problemDescriptions. Continue calls the subclass's
 * continueClicked, which checks the choices and passes its ticket bundle to
 * showContactPreferences.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account

/**
 * The form shared by the communications issue reports (fragment_trouble_ticket_create): a
 * service, its problems after a prompt and a description; Cancel closes the screen, Continue
 * checks the form ([continueClicked]) and goes on to the contact preferences.
 */
abstract class TroubleTicketFormFragment : BaseFragment() {

    /**
     * These are found in onCreateView, and the subclasses read them from continueClicked and from
     * their problem lookups.
     */
    protected lateinit var serviceSpinner: Spinner
    protected lateinit var problemSpinner: Spinner
    protected lateinit var problemError: TextView
    protected lateinit var description: EditText

    @Suppress("DEPRECATION")
    protected val account: Account?
        get() = arguments?.getParcelable("coop.nisc.android.core.Account")

    override fun getPageName(): String? = null

    /** The descriptions of the selected service's problems. */
    protected abstract fun problemDescriptions(): List<String>

    /**
     * Runs on every Continue tap. Both subclasses show problemError and return when no valid
     * problem is picked.
     */
    protected abstract fun continueClicked()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_trouble_ticket_create, container, false)
        serviceSpinner = root.findViewById(R.id.service_spinner)
        problemSpinner = root.findViewById(R.id.problem_spinner)
        problemError = root.findViewById(R.id.problem_error)
        description = root.findViewById(R.id.description)
        root.findViewById<Button>(R.id.cancel_btn).setOnClickListener { activity?.finish() }
        root.findViewById<Button>(R.id.continue_btn).setOnClickListener { continueClicked() }
        // Every selection rebuilds the problems, including the first item the spinner selects when
        // it is laid out. The new adapter sets the problem choice back to the prompt.
        serviceSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = bindProblems()
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        return root
    }

    /** Loads the services with [load] under the loading view, then lists them; a failure shows the server error. */
    protected fun loadServices(load: suspend () -> List<String>) {
        showLoadingView()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // load runs in the main-thread lifecycle scope, so each subclass moves its
                // blocking calls to Dispatchers.IO itself.
                val services = load()
                removeLoadingView()
                serviceSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, services)
                // Called directly so the problem list is filled before the spinner reports any
                // selection.
                bindProblems()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                removeLoadingView()
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.contact_dialog_msg_server_error), true)
            }
        }
    }

    private fun bindProblems() {
        val prompt = getString(R.string.trouble_ticket_msg_select_problem)
        // The prompt sits at position 0, which is why continueClicked subtracts one from the
        // selected position.
        problemSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
            listOf(prompt) + problemDescriptions())
    }

    /** Goes on to the contact preferences with [ticketInformation], back returning to the form. */
    protected fun showContactPreferences(ticketInformation: Bundle) {
        // Copies this form's arguments, such as the account, and adds the ticket under
        // "troubleTicketInformation", so the next screen receives both.
        val arguments = Bundle(arguments ?: Bundle()).apply { putBundle("troubleTicketInformation", ticketInformation) }
        parentFragmentManager.beginTransaction()
            .replace(R.id.root_container, TroubleTicketContactPreferencesFragment.newInstance(arguments))
            .addToBackStack(null)
            .commit()
    }
}
