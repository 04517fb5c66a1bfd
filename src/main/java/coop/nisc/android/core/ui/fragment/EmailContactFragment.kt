/*
 * Takes a new email address entered twice and submits it through the activity-scoped
 * `ManageContactsViewModel`. Continue checks, in order, that the two entries match and that the
 * address is well formed. Only then does it submit, flagged by the "login" argument. The view
 * model's `liveStep` either carries an error message shown inline or a step that
 * `ManageContactsActivity.go` moves to. Cancel returns to the previous screen on the back stack.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentEmailContactBinding
import coop.nisc.android.core.ui.activity.ManageContactsActivity
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.ManageContactsViewModel

/**
 * A new email, entered twice: added as a contact, or (argument "login") made the log-in email.
 * Entries that differ, and an address in use or already registered, are refused on the screen.
 */
class EmailContactFragment : BaseFragment() {

    private val viewModel: ManageContactsViewModel by activityViewModels()
    private lateinit var binding: FragmentEmailContactBinding

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEmailContactBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be a `ManageContactsActivity`; any other host throws here.
        val screens = activity as ManageContactsActivity
        binding.emailContactCancelBtn.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.emailContactContinue.setOnClickListener {
            val email = binding.newEmail.text.trim()
            when {
                !email.equals(binding.newEmailReentry.text.trim(), ignoreCase = true) -> showError(R.string.manage_two_factor_auth_error_emails_differ)
                !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> showError(R.string.registration_validation_msg_email)
                else -> viewModel.submitEmail(screens.user(), email, requireArguments().getBoolean(LOGIN))
            }
        }
        viewModel.liveStep.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                binding.emailProgressSwitcher.showContentView()
                // A step that carries an error message id stays on this screen and shows it;
                // otherwise the step is handed to the activity.
                it?.error?.let(::showError) ?: screens.go(it!!)
            },
            {
                binding.emailProgressSwitcher.showContentView()
                showGenericErrorDialog(null)
            },
            { binding.emailProgressSwitcher.showProgressView() }
        ))
    }

    private fun showError(@StringRes message: Int) {
        binding.emailError.setText(message)
        binding.emailError.visibility = View.VISIBLE
    }

    companion object {
        private const val LOGIN = "login"

        /**
         * Stores `login` under "login", the only argument the fragment reads.
         */
        fun newInstance(login: Boolean) = EmailContactFragment().apply { arguments = bundleOf(LOGIN to login) }
    }
}
