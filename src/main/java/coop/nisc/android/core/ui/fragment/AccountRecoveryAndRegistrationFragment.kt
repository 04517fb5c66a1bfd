/*
 * Collects account lookup details for registration or recovery. The mode from the arguments picks
 * the fields: email is hidden for email recovery, and confirm-email shows only for registration.
 * Continue hides the keyboard, runs validate and passes trimmed values to the view model. The
 * email is null in email recovery, and the service type is mapped by spinner position to
 * SystemOfRecord. The view model's task events then toggle the loading view, hand a found
 * Registration to the host or show the error's message.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentAccountRecoveryAndRegistrationBinding
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilUI
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent
import coop.nisc.android.core.viewmodel.fragment.AccountRecoveryAndRegistrationViewModel

/**
 * The first step of registering or recovering an account: the account number, the last name on
 * it, the kind of services and (to register or recover the password) the email address. Continue
 * looks the account up and hands the host its [Registration].
 */
class AccountRecoveryAndRegistrationFragment : BaseFragment() {

    /** What the member is doing; decides which fields show. */
    enum class Mode { REGISTER, RECOVER_EMAIL, RECOVER_PASSWORD }

    interface AccountFoundListener {
        fun accountFound(registration: Registration)
    }

    private var _binding: FragmentAccountRecoveryAndRegistrationBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!
    private val viewModel: AccountRecoveryAndRegistrationViewModel by viewModels()
    private lateinit var mode: Mode
    private var listener: AccountFoundListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host without the listener fails at once rather than at the first result.
        listener = context as? AccountFoundListener
            ?: throw ClassCastException("$context must implement AccountFoundListener")
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing mode argument means REGISTER; an unknown name makes valueOf throw.
        mode = Mode.valueOf(requireArguments().getString(MODE, Mode.REGISTER.name))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAccountRecoveryAndRegistrationBinding.inflate(inflater, container, false)
        // With no coop details the provider text is left empty.
        binding.providerText.text = coopDetail?.name
        binding.registrationAccountNumber.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.registrationEmail.editText.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
        binding.registrationConfirmEmail.editText.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
        binding.registrationEmail.visibility = if (mode == Mode.RECOVER_EMAIL) View.GONE else View.VISIBLE
        binding.registrationConfirmEmail.visibility = if (mode == Mode.REGISTER) View.VISIBLE else View.GONE
        // The order of this list must match SystemOfRecord's entries, because the selected
        // position indexes them at lookup.
        binding.serviceTypeSpinner.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_item,
            listOf(getString(R.string.registration_service_type_utility), getString(R.string.registration_service_type_telecom))
        ).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        binding.registrationCancel.setOnClickListener { activity?.finish() }
        binding.registrationContinue.setOnClickListener {
            UtilUI.hideKeyboard(context, view)
            if (validate()) {
                viewModel.lookUpAccount(
                    binding.registrationAccountNumber.text.trim(),
                    binding.registrationName.text.trim(),
                    binding.registrationEmail.text.trim().takeIf { mode != Mode.RECOVER_EMAIL },
                    SystemOfRecord.entries[binding.serviceTypeSpinner.selectedItemPosition]
                )
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.liveAccountLookupTask.observe(viewLifecycleOwner) { event ->
            when (event) {
                BackgroundTaskEvent.Started -> showLoadingView()
                is BackgroundTaskEvent.Done -> {
                    removeLoadingView()
                    // A Done event without a result does nothing.
                    event.result?.let { listener?.accountFound(it) }
                }
                is BackgroundTaskEvent.Error -> {
                    removeLoadingView()
                    showMessageView(getString(R.string.generic_dialog_title_error), getString(event.e.errorRes), false)
                }
            }
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun getPageName(): String? = UtilAnalytics.buildPageView("welcome", "accountLookup")

    /** Marks the first field that is missing or wrong; true when all are right. */
    private fun validate(): Boolean {
        val fields = listOf(binding.registrationAccountNumber, binding.registrationName, binding.registrationEmail, binding.registrationConfirmEmail)
        // Old marks are cleared so that only the current first problem shows.
        fields.forEach { it.error = null }
        val email = binding.registrationEmail.text.trim()
        val problem: Pair<FloatingEditText, Int>? = when {
            binding.registrationAccountNumber.text.isBlank() ->
                binding.registrationAccountNumber to R.string.registration_validation_msg_account_number
            binding.registrationName.text.isBlank() ->
                binding.registrationName to R.string.registration_validation_msg_last_name
            // isShown follows the mode's visibility, so hidden email fields are skipped.
            binding.registrationEmail.isShown && !Patterns.EMAIL_ADDRESS.matcher(email).matches() ->
                binding.registrationEmail to R.string.registration_validation_msg_email
            binding.registrationConfirmEmail.isShown && !email.equals(binding.registrationConfirmEmail.text.trim(), ignoreCase = true) ->
                binding.registrationConfirmEmail to R.string.registration_validation_msg_emails_do_not_match
            else -> null
        }
        problem?.let { (field, message) ->
            field.error = getString(message)
            field.requestFocus()
        }
        // The checks run in order, so only the first failing field gets a mark.
        return problem == null
    }

    companion object {
        private const val MODE = "mode"

        @JvmStatic
        fun newInstance(mode: Mode) = AccountRecoveryAndRegistrationFragment().apply {
            arguments = Bundle().apply { putString(MODE, mode.name) }
        }
    }
}
