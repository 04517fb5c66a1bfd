/*
 * Collects an email address for two-factor authentication, typed twice, and hands it to the host
 * activity. One check runs on every edit of either field and sets both the continue button's
 * enabled state and the mismatch error label. onAttach casts the activity to
 * AddTwoFactorAuthFragment.AddTwoFactorListener, and a continue click sends the saved contact to
 * it. Continue clicks are tracked through the parent fragment only when that parent is an
 * AddTwoFactorAuthFragment.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coop.nisc.android.core.databinding.FragmentAddTwoFactorEmailBinding
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorMethod
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import java.util.Locale

class AddTwoFactorEmailFragment : BaseFragment() {
    /**
     * Bundle key that onViewCreated reads to show the mismatch error again after the fragment is
     * recreated.
     */
    private val EMAIL_ERROR_VISIBLE = "emailErrorVisible"
    private lateinit var binding: FragmentAddTwoFactorEmailBinding
    private lateinit var addTwoFactorListener: AddTwoFactorAuthFragment.AddTwoFactorListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast is rethrown with a message naming the activity, so a host without the
            // listener fails at attach time and not on the first continue click.
            addTwoFactorListener = activity as AddTwoFactorAuthFragment.AddTwoFactorListener
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity!!} must implement AddTwoFactorListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAddTwoFactorEmailBinding.inflate(inflater, container, false)
        val view = binding.root
        view.setupToHandleBottomPaddingInsets()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.getBoolean(EMAIL_ERROR_VISIBLE)) {
            binding.emailError.visibility = View.VISIBLE
        }
        setupListeners()
    }

    override fun getPageName(): Nothing? = null

    private fun setupListeners() {
        // Both fields share one watcher, so a change to either field re-runs the full check.
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                enableOrDisableContinue()
            }
        }
        binding.email.editText.addTextChangedListener(textWatcher)
        binding.confirmEmail.editText.addTextChangedListener(textWatcher)

        binding.emailCancelButton.setOnClickListener { activity?.onBackPressed() }

        binding.emailContinueButton.setOnClickListener {
            getParentTrackingFragment()?.trackButtonClickWithPageData("Email Continue Button Clicked")
            // The contact uses the confirmation field. The button is only enabled when that field
            // equals the first one ignoring case, so both hold the same address apart from case.
            val contact = TwoFactorContact(
                binding.confirmEmail.text.toString(),
                TwoFactorMethod.EMAIL
            )
            addTwoFactorListener.saveContact(contact)
        }
    }

    // Continue is enabled only when both addresses are valid and match ignoring case
    private fun enableOrDisableContinue() {
        val email = binding.email.editText.text.toString()
        val confirmedEmail = binding.confirmEmail.editText.text.toString()
        val emailValid = !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email)
            .matches() && !TextUtils.isEmpty(confirmedEmail) && Patterns.EMAIL_ADDRESS.matcher(
            confirmedEmail
        ).matches()
        val emailsIdentical = email.lowercase(Locale.getDefault()) == confirmedEmail.lowercase(
            Locale.getDefault()
        )
        binding.emailContinueButton.isEnabled = emailValid && emailsIdentical
        if (!emailsIdentical) {
            binding.emailError.visibility = View.VISIBLE
        } else {
            binding.emailError.visibility = View.GONE
        }
    }

    /**
     * Returns null when the parent is not an AddTwoFactorAuthFragment, which turns the tracking
     * call into a no-op.
     */
    private fun getParentTrackingFragment(): AddTwoFactorAuthFragment? {
        return if (parentFragment is AddTwoFactorAuthFragment) {
            parentFragment as AddTwoFactorAuthFragment
        } else {
            null
        }
    }
}
