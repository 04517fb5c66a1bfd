/*
 * Shows a one-time password key for setting up an authenticator app, copies it to the clipboard,
 * and submits it together with the user's verification code. The key comes from the
 * activity-scoped TwoFactorAuthViewModel. onResume requests it when none is held, and the
 * liveTotpKey observer stores it while showing and dismissing a loading dialog or an error
 * message. otpKey and keyCopiedToClipboard are saved to the instance state and restored in
 * onViewCreated, which runs before onResume, so a recreated screen neither fetches a new key nor
 * copies it again. Saving sends the registered email, the typed code and the displayed key to the
 * view model.
 */
package coop.nisc.android.core.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentAddTwoFactorOtpBinding
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorMethod
import coop.nisc.android.core.repository.oauth.ShwaWebViewOauthTokenStorage
import coop.nisc.android.core.util.UtilPrimaryColors
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TwoFactorAuthViewModel

class AddTwoFactorOtpFragment : BaseFragment() {
    private lateinit var binding: FragmentAddTwoFactorOtpBinding
    private val twoFactorAuthViewModel: TwoFactorAuthViewModel by activityViewModels()
    private val OTP_KEY = "otpKey"
    private val KEY_COPIED_TO_CLIPBOARD = "keyCopiedToClipboard"
    private val LOADING_DIALOG_TAG = "addTwoFactorOtpFragmentLoadingDialog"
    /**
     * Null until the view model delivers a key or saved state restores one. While it is null,
     * every onResume requests a key.
     */
    private var otpKey: String? = null
    /**
     * Set only after a clipboard write succeeds. getTotpCode clears it so that a newly fetched key
     * is copied as well.
     */
    private var keyCopiedToClipboard = false
    override fun getPageName(): Nothing? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAddTwoFactorOtpBinding.inflate(inflater, container, false)
        val view = binding.root
        view.setupToHandleBottomPaddingInsets()
        return view
    }

    override fun onResume() {
        super.onResume()
        if (otpKey == null) {
            getTotpCode()
        }
        // If the key has not loaded yet, copyOtpToClipboard does nothing and the flag stays false,
        // so the copy is left to the observer.
        if (!keyCopiedToClipboard) {
            copyOtpToClipboard()
        }
        binding.root.requestLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            otpKey = savedInstanceState.getString(OTP_KEY)
            keyCopiedToClipboard = savedInstanceState.getBoolean(KEY_COPIED_TO_CLIPBOARD, false)
            // The restored key is shown at once, so the label is filled before onResume runs.
            if (otpKey != null) {
                binding.oneTimePassKey.visibility = View.VISIBLE
                binding.oneTimePassKey.text = otpKey
            }
        }
        // Both store links are tinted with the primary colour string, which Color.parseColor must
        // be able to parse or it throws.
        binding.googleAuth.setTextColor(Color.parseColor(UtilPrimaryColors.primaryColor))
        binding.freeAuth.setTextColor(Color.parseColor(UtilPrimaryColors.primaryColor))
        setupListeners()
        setupObservers()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(OTP_KEY, otpKey)
        outState.putBoolean(KEY_COPIED_TO_CLIPBOARD, keyCopiedToClipboard)
    }

    private fun setupListeners() {
        binding.oneTimePassVerification.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // This runs after each edit of the verification field, but the result depends only
                // on whether the key label holds text.
                enableOrDisableContinue()
            }
        })

        binding.otpCancelButton.setOnClickListener { activity?.onBackPressed() }
        binding.otpSaveButton.setOnClickListener {
            getParentTrackingFragment()?.trackButtonClickWithPageData("OTP Save Button Clicked")
            // The key sent is the label text, which copyOtpToClipboard set from otpKey.
            val contact = TwoFactorContact(binding.oneTimePassKey.text.toString(), TwoFactorMethod.TOTP)
            // A missing registered email is passed as an empty string, not null.
            twoFactorAuthViewModel.saveAndVerifyTOTP(
                ShwaWebViewOauthTokenStorage.preferenceManager.providerPreferences.registeredEmail.orEmpty(),
                binding.oneTimePassVerification.text.toString(),
                contact
            )
        }
        binding.googleAuth.setOnClickListener {
            // Opens an authenticator app's store listing through an ACTION_VIEW intent.
            val googleAuthIntent = Intent(Intent.ACTION_VIEW)
            googleAuthIntent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.authenticator2&hl=en_US")
            startActivity(googleAuthIntent)
        }
        binding.freeAuth.setOnClickListener {
            val freeAuthIntent = Intent(Intent.ACTION_VIEW)
            freeAuthIntent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=org.fedorahosted.freeotp&hl=en_US")
            startActivity(freeAuthIntent)
        }
        // Each tap copies the key again and shows the confirmation message again.
        binding.oneTimePassKey.setOnClickListener { copyOtpToClipboard() }
    }

    private fun setupObservers() {
        // The lambdas handle a loaded key, a failure and the loading state, in that order. Both
        // outcomes dismiss the dialog that the loading branch shows under LOADING_DIALOG_TAG.
        twoFactorAuthViewModel.liveTotpKey.observe(
            this,
            LoadableResourceObserver(
                { key: String? ->
                    removeProgressView(LOADING_DIALOG_TAG)
                    // A null key leaves otpKey unchanged and nothing is copied.
                    if (key != null) {
                        otpKey = key
                        // Only copy right away when the screen is in front; otherwise onResume does it
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            copyOtpToClipboard()
                        }
                    }
                },
                {
                    removeProgressView(LOADING_DIALOG_TAG)
                    showMessageView(
                        getString(R.string.generic_dialog_title_error),
                        getString(R.string.manage_two_factor_auth_error_create_code),
                        false
                    )
                }
            ) {
                showProgressView(
                    null,
                    context?.getString(R.string.generic_dialog_msg_loading),
                    false,
                    false,
                    LOADING_DIALOG_TAG
                )
            }
        )
    }

    private fun getTotpCode() {
        // The flag is cleared first, so the key from this request is copied even if an earlier key
        // was.
        keyCopiedToClipboard = false
        twoFactorAuthViewModel.getTotpKey(false)
    }

    private fun enableOrDisableContinue() {
        binding.otpSaveButton.isEnabled = binding.oneTimePassKey.text.toString().count() > 0
    }

    fun copyOtpToClipboard() {
        val context = context
        // Needs both a context and a loaded key. If either is missing, it returns without touching
        // the view or the flag.
        if (context != null && otpKey != null) {
            binding.oneTimePassKey.visibility = View.VISIBLE
            binding.oneTimePassKey.text = otpKey
            val clipboard = ContextCompat.getSystemService(context, ClipboardManager::class.java)
            val clip = ClipData.newPlainText("One-time Password Key", otpKey)
            // If the clipboard service is unavailable, the key is still shown but no message
            // appears and the flag stays false, so the next onResume tries the copy again.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip)
                showMessageView(
                    null,
                    context.getString(R.string.manage_two_factor_auth_key_copied),
                    false
                )
                keyCopiedToClipboard = true
            }
        }
    }

    private fun getParentTrackingFragment(): AddTwoFactorAuthFragment? {
        // Null unless the parent is an AddTwoFactorAuthFragment, so save clicks are only tracked
        // in that case.
        return if (parentFragment is AddTwoFactorAuthFragment) {
            parentFragment as AddTwoFactorAuthFragment
        } else {
            null
        }
    }
}
