/*
 * Shares the ManageContactsViewModel of its ManageContactsActivity, so the resend and verify
 * results it observes are the activity's. The mode argument picks the input: LOGIN_PASSWORD shows
 * the password field, and every other mode shows the code field with Resend. Save passes the
 * trimmed input to verify. The step result then either shows its error, returns the activity to a
 * fresh Step for a plain contact, or, for a log-in email change, confirms it and logs out.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentVerifyContactBinding
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.ui.activity.ManageContactsActivity
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.ManageContactsViewModel
import coop.nisc.android.core.viewmodel.ManageContactsViewModel.VerifyMode

/**
 * Confirms a contact (argument [IntentExtra.CONTACT]) with the code sent to it (Resend sends a new
 * one) or, to make a verified email the log-in email, with the member's password. Once the log-in
 * email has changed the member is logged out, to log in with the new one.
 */
class VerifyContactFragment : BaseFragment() {

    /**
     * Activity-scoped, so its state outlives this fragment while the activity lives.
     */
    private val viewModel: ManageContactsViewModel by activityViewModels()
    private lateinit var binding: FragmentVerifyContactBinding

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVerifyContactBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the fragment is hosted by any other activity.
        val screens = activity as ManageContactsActivity
        val contact = BundleCompat.getParcelable(requireArguments(), IntentExtra.CONTACT, RegisteredContact::class.java)!!
        // The mode travels as its enum name (see newInstance); a missing or unknown name throws
        // here.
        val mode = VerifyMode.valueOf(requireArguments().getString(MODE)!!)
        val byPassword = mode == VerifyMode.LOGIN_PASSWORD
        binding.confirmHeader.text = getString(R.string.manage_contacts_verify_header, contact.destination)
        binding.instructions.text = getString(
            if (byPassword) R.string.manage_contacts_password_instructions else R.string.manage_contacts_verify_instructions, contact.destination)
        binding.password.visibility = if (byPassword) View.VISIBLE else View.GONE
        binding.code.visibility = if (byPassword) View.GONE else View.VISIBLE
        // Resend shows exactly when the code field does.
        binding.resend.visibility = binding.code.visibility
        binding.resend.setOnClickListener { viewModel.resendCode(contact) }
        binding.save.setOnClickListener {
            // Surrounding whitespace is trimmed from whichever field is shown.
            viewModel.verify(screens.user(), contact, mode, (if (byPassword) binding.password else binding.code).text.trim())
        }
        viewModel.liveResend.observe(viewLifecycleOwner, LoadableResourceObserver(
            { Toast.makeText(requireContext(), R.string.two_factor_resend_success, Toast.LENGTH_SHORT).show() },
            {
                showMessageView(getString(R.string.generic_dialog_title_error),
                    getString(R.string.manage_contacts_error_resending_verification_code), false)
            },
            {}
        ))
        viewModel.liveStep.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                // The saving progress is removed on both outcomes, found by TAG_SAVING.
                removeProgressView(TAG_SAVING)
                // A successful step can still carry an error string resource; it is shown and the
                // screen stays.
                val error = it?.error
                when {
                    error != null -> showMessageView(getString(R.string.generic_dialog_title_error), getString(error), false)
                    // CONTACT mode ends here by moving the activity to a default Step.
                    mode == VerifyMode.CONTACT -> screens.go(ManageContactsViewModel.Step())
                    else -> {
                        Toast.makeText(requireContext(), getString(R.string.manage_contacts_login_email_changed, contact.destination),
                            Toast.LENGTH_LONG).show()
                        // Every other mode changes the log-in email, so the member is logged out.
                        screens.logout(true)
                    }
                }
            },
            {
                removeProgressView(TAG_SAVING)
                // The failure message depends on the mode.
                showMessageView(getString(R.string.generic_dialog_title_error),
                    getString(if (byPassword) R.string.manage_contacts_error_login_email else R.string.manage_contacts_error_code), false)
            },
            { showProgressView(null, getString(R.string.generic_dialog_msg_loading), true, false, TAG_SAVING) }
        ))
    }

    companion object {
        private const val MODE = "mode"
        /**
         * Tag of the progress view shown while verifying, so both outcomes can remove it.
         */
        private const val TAG_SAVING = "verifyingContact"

        fun newInstance(contact: RegisteredContact, mode: VerifyMode) =
            VerifyContactFragment().apply { arguments = bundleOf(IntentExtra.CONTACT to contact, MODE to mode.name) }
    }
}
