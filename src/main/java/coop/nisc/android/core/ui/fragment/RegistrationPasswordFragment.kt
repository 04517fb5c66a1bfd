/*
 * Collects a new password during registration and reports it to the host activity through
 * PasswordChosenListener once it meets the utility's registration parameters. The parameters come
 * from the coop detail when present. Otherwise they come from RegistrationReviewViewModel, whose
 * task events show the loading view, store the result or show the error. validateNewPassword
 * checks both fields against those parameters and shows one error at a time. The layout is the
 * change-password one, with its button relabeled Continue, and Cancel finishes the whole activity.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.utility.RegistrationParameters
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent
import coop.nisc.android.core.viewmodel.fragment.RegistrationReviewViewModel

/**
 * The password a new member chooses while registering, checked on the screen against the
 * utility's rules (as the change-password screens check a new one) before the registration goes on.
 */
class RegistrationPasswordFragment : BaseFragment() {

    /**
     * The host activity must implement this to receive the chosen password.
     */
    interface PasswordChosenListener {
        fun passwordChosen(password: String)
    }

    private val viewModel: RegistrationReviewViewModel by viewModels { RegistrationReviewViewModel.Factory() }
    private var registrationParameters: RegistrationParameters? = null
    private var listener: PasswordChosenListener? = null
    private lateinit var newPassword: FloatingEditText
    private lateinit var newPasswordConfirm: FloatingEditText

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host without the listener fails at once with a ClassCastException.
        listener = context as? PasswordChosenListener
            ?: throw ClassCastException("$context must implement PasswordChosenListener")
    }

    override fun onDetach() {
        // Cleared on detach, so no call reaches a host the fragment has left.
        listener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_change_password, container, false)
        view.setupToHandleBottomPaddingInsets()
        newPassword = view.findViewById(R.id.change_new_password)
        newPasswordConfirm = view.findViewById(R.id.change_new_password_confirm)
        // Both fields mask their text as passwords.
        newPassword.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        newPasswordConfirm.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val continueButton = view.findViewById<Button>(R.id.change_password_button)
        continueButton.setText(R.string.registration_btn_continue)
        continueButton.setOnClickListener {
            if (validateNewPassword()) {
                // Only a password that passes every check is handed on.
                listener?.passwordChosen(newPassword.text)
            }
        }
        view.findViewById<View>(R.id.cancel_button).setOnClickListener { activity?.finish() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The coop detail's parameters are used first, and the view model is asked only when they
        // are missing.
        registrationParameters = coopDetail?.registrationParameters
        viewModel.liveRegisteredParametersTask.observe(viewLifecycleOwner) { event ->
            when (event) {
                BackgroundTaskEvent.Started -> showLoadingView()
                is BackgroundTaskEvent.Done -> {
                    removeLoadingView()
                    // Later presses of Continue are checked against these parameters.
                    registrationParameters = event.result
                }
                is BackgroundTaskEvent.Error -> {
                    removeLoadingView()
                    showMessageView(null, getString(event.e.errorRes), true)
                }
            }
        }
        if (registrationParameters == null) {
            viewModel.getRegistrationParameters()
        }
    }

    override fun getPageName(): String? = UtilAnalytics.buildPageView("welcome", "registerPassword")

    /** The first rule the password breaks goes on its field; true when it breaks none. */
    private fun validateNewPassword(): Boolean {
        // Until the parameters are loaded, Continue does nothing and no error is shown.
        val rules = registrationParameters ?: return false
        val password = newPassword.text
        // Errors from an earlier attempt are cleared before checking again.
        newPassword.error = null
        newPasswordConfirm.error = null
        // A positive result is how many more characters of a kind are needed; zero or less means
        // there are enough.
        val need = { minimum: Int, count: Int -> minimum - count }
        // Checks run in this order and only the first failure is reported: empty fields, the
        // length range, matching fields, then the special, numeric and uppercase counts.
        val problem: Pair<FloatingEditText, String>? = when {
            password.isEmpty() -> newPassword to getString(R.string.password_validation_msg_empty_password)
            newPasswordConfirm.text.isEmpty() -> newPasswordConfirm to getString(R.string.password_validation_msg_empty_password)
            password.length < rules.minimumPasswordLength -> newPassword to getString(R.string.password_validation_msg_password_too_short)
            password.length > rules.maximumPasswordLength -> newPassword to getString(R.string.password_validation_msg_password_too_long)
            password != newPasswordConfirm.text -> newPassword to getString(R.string.password_validation_msg_passwords_do_not_match)
            else -> {
                // For example, a minimum of 2 special characters with 1 in the password gives 1,
                // and the message asks for one more.
                val special = need(rules.minimumPasswordSpecialCharacters, password.count { UtilAuth.isSpecialCharacter(it) })
                val numeric = need(rules.minimumPasswordNumericCharacters, password.count { it.isDigit() })
                val upper = need(rules.minimumPasswordUppercaseCharacters, password.count { it.isUpperCase() })
                when {
                    // The shortfall is both the plural quantity and the number written into the
                    // message.
                    special > 0 -> newPassword to resources.getQuantityString(R.plurals.password_validation_msg_passwords_more_special_chars, special, special)
                    numeric > 0 -> newPassword to resources.getQuantityString(R.plurals.password_validation_msg_passwords_more_numeric_chars, numeric, numeric)
                    upper > 0 -> newPassword to resources.getQuantityString(R.plurals.password_validation_msg_passwords_more_upper_case_chars, upper, upper)
                    else -> null
                }
            }
        }
        problem?.let { (field, message) ->
            field.error = message
            // Focus moves to the field that holds the error.
            field.requestFocus()
        }
        return problem == null
    }
}
