/*
 * Runs the login screen. It fills and styles the email/password form from saved provider
 * preferences and coop detail, then sends LoginParameters to loginController and handles the reply
 * in LoginSubscriber. Depending on the server status, the reply either hands success to the host
 * through LoginListener (after adding member information through VoteNowViewModel), switches to
 * the two-factor code form with swapView, opens registration, or asks for a password change. A
 * deep link takes a separate path through tryPasswordReset and handleFromLink, and automatic login
 * (stored password, optional biometric prompt) starts in onCreateDisposables. Both paths read
 * deepLinkParameters, which onActivityCreated must set first.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider

import com.squareup.otto.Subscribe

import coop.nisc.android.core.R
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.concurrent.task.configuration.DownloadCoopDetailTask
import coop.nisc.android.core.dependencyinjection.provider.SelectedCloudProvider
import coop.nisc.android.core.event.configuration.CoopDetailFetchFinishedEvent
import coop.nisc.android.core.extensions.getApplicationVersionNumber
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.listener.LoginListener
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.model.modelcontroller.LoginModelController
import coop.nisc.android.core.pojo.DeepLinkParameters
import coop.nisc.android.core.pojo.two_factor_auth.AuthenticationRequest
import coop.nisc.android.core.pojo.two_factor_auth.LoginParameters
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorMethod
import coop.nisc.android.core.pojo.userprofile.UserDetails
import coop.nisc.android.core.pojo.utility.RegistrationParameters
import coop.nisc.android.core.pojo.utility.ServiceProvider
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.core.server.response.LoginResponseStatuses
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.activity.UserRegisterActivity
import coop.nisc.android.core.ui.dialog.BiometricAuthenticationDialogFragment
import coop.nisc.android.core.ui.dialog.FingerprintAuthenticationDialogFragment
import coop.nisc.android.core.ui.dialog.HyperlinkMessageDialogFragment
import coop.nisc.android.core.ui.dialog.NiscSupportLoginDialogFragment
import coop.nisc.android.core.ui.dialog.ProgressDialogFragment
import coop.nisc.android.core.ui.dialog.ServiceProviderBottomSheetDialogFragment
import coop.nisc.android.core.ui.state.ImageState
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.ui.widget.CustomCheckBox
import coop.nisc.android.core.util.FragmentTags
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilCrypto
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.util.UtilPrimaryColors
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.util.UtilUI
import coop.nisc.android.core.viewmodel.CoopDetailViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.TwoFactorAuthViewModel
import coop.nisc.android.core.viewmodel.VoteNowViewModel
import coop.nisc.android.core.viewmodel.activity.LoginSharedViewModel
import coop.nisc.android.core.viewmodel.activity.LoginUiState

import io.reactivex.subscribers.ResourceSubscriber

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * A login screen that offers login via email/password.
 */
class LoginFragment : BaseDisposableAwareFragment() {

    /**
     * Two-factor method and message from the last TWO_FACTOR_INVALID reply; setTwoFactorVisible
     * reads them and onSaveInstanceState keeps them across recreation.
     */
    private var twoFactorMethod: TwoFactorMethod? = null
    private var twoFactorMessage: String? = null
    /**
     * True while the code form is shown. Only swapView and onCreate change it. The login button,
     * the change-provider button and createLoginParamsFromFields all pick their behaviour from it.
     */
    var isTwoFactorVisible = false
        private set
    /**
     * Set by a first-step button login and cleared by onNext or handleLoginError. If it is still
     * true after recreation, onCreateDisposables resends the request from the field contents.
     */
    private var isLoggingIn = false
    /**
     * Credentials cached by createLoginParamsFromFields so the two-factor step can resend them
     * with the code. handleLoginError nulls password so the next attempt reads the fields again.
     */
    private var password: String? = null
    private var userName: String? = null

    /**
     * Activity-scoped, so it is shared with the host and its other fragments. onViewCreated
     * collects its state flow into bindState.
     */
    private val viewModel: LoginSharedViewModel by activityViewModels { LoginSharedViewModel.Factory() }

    /**
     * Supplies the Flowable of LoginResponse that refreshLoginSubscriber subscribes
     * LoginSubscriber to.
     */
    @Inject
    lateinit var loginController: LoginModelController

    @Inject
    lateinit var selectedCloudProvider: SelectedCloudProvider

    /**
     * Holds the current domain, the available providers and the negril flag read and written
     * throughout this screen.
     */
    @Inject
    lateinit var serviceProviderContext: ServiceProviderContext

    @Inject
    lateinit var preferenceManager: PreferenceManager

    // UI references.
    private lateinit var logoView: ImageView
    private lateinit var version: TextView
    private lateinit var provider: TextView
    private lateinit var usernameEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var loginButton: CustomButton
    private lateinit var recoveryCont: View
    private lateinit var newUserCont: View
    private lateinit var twoFactorAuthViewModel: TwoFactorAuthViewModel
    /**
     * Reply from the latest onNext, kept so the member-information observer can pass it to
     * loginSuccessful once that step finishes.
     */
    private var loginResponse: LoginResponse? = null
    private lateinit var memberInformationViewModel: VoteNowViewModel
    private lateinit var guideLine: Guideline

    private lateinit var newUserImage: ImageView
    private lateinit var newUserText: TextView
    private lateinit var recoveryImage: ImageView
    private lateinit var recoveryText: TextView

    private lateinit var authenticationCodeView: EditText
    private lateinit var dontAskCheckBox: CustomCheckBox
    private lateinit var loginCont: ViewGroup

    private lateinit var changeProviderButton: CustomButton
    private lateinit var twoFactorCont: ViewGroup
    private lateinit var twoFactorLoginMessageView: TextView
    private var loginListener: LoginListener? = null
    private lateinit var biometricLoginCont: View
    private lateinit var biometricLoginImage: ImageView
    private lateinit var biometricLoginText: TextView
    private var buttonListener: ButtonListener? = null
    /**
     * Assigned only in onActivityCreated. A null uri means a normal launch, and a non-null uri
     * switches onResume, onCreateDisposables and the coop-detail observer to the password-reset
     * flow.
     */
    private lateinit var deepLinkParameters: DeepLinkParameters

    //UI update
    private lateinit var coopDetailViewModel: CoopDetailViewModel
    private lateinit var loadingIndicator: ContentEmptyProgressView

    /**
     * Set in onActivityCreated when no current domain exists; onResume then sends the user to pick
     * a provider instead of filling the form.
     */
    private var noProviderSelected = false
    private lateinit var globalPreferences: SharedPreferences

    /**
     * Keep track of the registration link parameters.
     */
    private var registrationParameters: RegistrationParameters? = null
    /**
     * Derives the encryption key from the stored "user" and the current domain. handleFromLink
     * writes "user" just before calling this, and apply() updates the in-memory preferences at
     * once, so the key is built from the link's user ID.
     */
    private fun getKeyPassword(): String = UtilAuth.generateKeyPassword(
        preferenceManager.providerPreferences.getString("user", null),
        serviceProviderContext.currentDomain
    )

    /**
     * Restores the fields written by onSaveInstanceState. On a first creation the bundle is null
     * and every field keeps its default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            isLoggingIn = savedInstanceState.getBoolean(IS_LOGGING_IN)
            // From API 33 the typed getSerializable overload is used; older versions fall back to
            // the untyped call, where the as? cast yields null for a value of another type.
            twoFactorMethod = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(TWO_FACTOR_METHOD, TwoFactorMethod::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(TWO_FACTOR_METHOD) as? TwoFactorMethod
            }
            twoFactorMessage = savedInstanceState.getString(TWO_FACTOR_MESSAGE)
            isTwoFactorVisible = savedInstanceState.getBoolean(IS_TWO_FACTOR_VISIBLE)
            password = savedInstanceState.getString(PASSWORD)
            userName = savedInstanceState.getString(USERNAME)
        }
    }

    /**
     * The host activity must implement both ButtonListener and LoginListener, or attaching fails
     * with a ClassCastException naming the context.
     */
    override fun onAttach(context: Context) {
        viewModel // touch the viewModel to initialize it when this fragment is attached
        super.onAttach(context)
        try {
            buttonListener = context as ButtonListener
        } catch (ex: ClassCastException) {
            throw ClassCastException("$context must implement ButtonListener and LoginListener")
        }
        try {
            loginListener = context as LoginListener
        } catch (ex: ClassCastException) {
            throw ClassCastException("$context must implement ButtonListener and LoginListener")
        }
    }

    /**
     * Chooses the startup path. A parsable deep link goes straight to tryPasswordReset. Otherwise,
     * when no automatic login applies, the coop detail is downloaded if none is saved or if the
     * saved one is older than the refetch threshold.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // get the intent on deep link
        try {
            // A link that fails to parse is logged and replaced by parameters with a null uri, so
            // the screen continues as a normal launch.
            deepLinkParameters = DeepLinkParameters(activity?.intent?.data)
        } catch (e: Exception) {
            Logger.e(
                DeepLinkParameters::class.java,
                "There was an error parsing the deep link uri." + e.message
            )
            deepLinkParameters = DeepLinkParameters(null)
        }
        //   check to see if we are being called from an external source to initiate a password reset
        if (deepLinkParameters.uri != null) {
            tryPasswordReset()
        } else {
            val providerPreferences = preferenceManager.providerPreferences
            val currentProvider = serviceProviderContext.currentDomain
            var user = providerPreferences.getString("user", null)
            // An empty "user" falls back to "last_used_email". Only the else branch below reads
            // this value back, writing it to "last_used_email" again.
            if (UtilString.isNullOrEmpty(user)) { // check for last used (May have not finished logging in on app exit)
                user = providerPreferences.getString("last_used_email", null)
            }
            // The fetch logic runs only when UtilAuth.shouldLogIn is false. The automatic-login
            // case is handled later in onCreateDisposables.
            if (!UtilAuth.shouldLogIn(preferenceManager, serviceProviderContext, context)) {
                if (!UtilString.isNullOrEmpty(currentProvider)) {
                    if (!providerPreferences.contains("coopDetail")) {
                        DownloadCoopDetailTask.downloadCoopDetail(
                            activity,
                            configurationManager,
                            bus
                        )
                    } else {
                        //       refetch the coop detail once the saved one is old enough
                        val coopDetail = coopDetail
                        // A saved coop detail sets the activity title and registration parameters
                        // at once, before any refetch finishes.
                        if (coopDetail != null) {
                            (activity as BaseActivity).title = coopDetail.name
                            registrationParameters = coopDetail.registrationParameters
                        }
                        // lastFetchedCoopDetail lives in the companion object, so the age check
                        // spans every instance in the process. Example: it starts at 0, so the
                        // first check always refetches. A second visit 10 minutes later gives
                        // 600,000 < 1,800,000, so no refetch happens.
                        if (System.currentTimeMillis() - lastFetchedCoopDetail >= REFETCH_THRESHOLD_MILLISECONDS) {
                            DownloadCoopDetailTask.downloadCoopDetail(
                                activity,
                                configurationManager,
                                bus
                            )
                            lastFetchedCoopDetail = System.currentTimeMillis()
                        }
                        providerPreferences.edit().putString("last_used_email", user)
                            .apply()
                    }
                } else {
                    // No current domain and no automatic login means a provider must be chosen;
                    // onResume acts on this flag.
                    noProviderSelected = true
                }
            }
        }
    }

    /**
     * Writes the same keys onCreate reads, so two-factor mode and the cached credentials survive
     * configuration changes.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(IS_LOGGING_IN, isLoggingIn)
        outState.putSerializable(TWO_FACTOR_METHOD, twoFactorMethod)
        outState.putString(TWO_FACTOR_MESSAGE, twoFactorMessage)
        outState.putBoolean(IS_TWO_FACTOR_VISIBLE, isTwoFactorVisible)
        outState.putString(PASSWORD, password)
        outState.putString(USERNAME, userName)
    }

    /**
     * The password field is emptied on every resume except while the code form is visible. The
     * username field is then reset from the stored "user", which leaves it blank when none is
     * stored.
     */
    override fun onResume() {
        super.onResume()
        if (noProviderSelected) {
            changeServiceProvider()
        } else {
            if (!isTwoFactorVisible) {
                clearPassword()
            }
            val providerPreferences = preferenceManager.providerPreferences
            val user = providerPreferences.getString("user", null)
            usernameEditText.setText(user)
            // Though the app might have an updated logo from the custom logo, if we have a uri here, we know for certain we are on the correct domain from a deep link, and should require the user to log in now
            if (deepLinkParameters.uri != null) {
                setAsPrimaryButton(loginButton)
                UtilPrimaryColors.setAsSecondaryButton(changeProviderButton)
                showDataView()
            }
        }
    }

    /**
     * Automatic login runs here only for normal launches and relies on deepLinkParameters having
     * been set. Devices that can no longer use fingerprint auth lose the stored "biometric_login"
     * choice first.
     */
    override fun onCreateDisposables() {
        globalPreferences = preferenceManager.globalPreferences
        // Automatic login is only handled when we did not come from a deep link.
        if (deepLinkParameters.uri == null) {
            if (isTwoFactorVisible) {
                setTwoFactorVisible()
            }

            if (!UtilAuth.canUseFingerprintAuth(context)) {
                globalPreferences.edit().remove("biometric_login").apply()
            }

            // Stored credentials allowed and no code form showing means automatic login. An
            // existing logging-in dialog (for example after recreation mid-login) skips the
            // biometric prompt and logs in directly.
            if (UtilAuth.shouldLogIn(preferenceManager, serviceProviderContext, context) && !isTwoFactorVisible) {
                showDataView()
                val parameters = storedLoginParameters()
                if (UtilAuth.canUseFingerprintAuth(context)
                    && childFragmentManager.findFragmentByTag(TAG_LOGGING_IN_DIALOG) == null
                ) {
                    // Three cases: no stored choice opens the enrollment prompt, a stored true
                    // opens the biometric login prompt, and a stored false logs in at once with
                    // the stored credentials.
                    if (!globalPreferences.contains("biometric_login")) {
                        launchBiometricIfAvailable(true)
                    } else if (globalPreferences.getBoolean("biometric_login", false)) {
                        launchBiometricIfAvailable(false)
                    } else {
                        doLoginAction(parameters)
                    }
                } else {
                    doLoginAction(parameters)
                }
            } else if (isLoggingIn) {
                val parameters = LoginParameters(
                    AuthenticationRequest(usernameEditText.text.toString(), passwordEditText.text.toString(), null, "")
                )
                refreshLoginSubscriber(parameters)
            }
        }
    }

    /** The log-in with the stored credentials, as the automatic log-in sends it. */
    fun storedLoginParameters(): LoginParameters {
        val providerPreferences = preferenceManager.providerPreferences
        return LoginParameters(
            AuthenticationRequest(
                providerPreferences.registeredEmail,
                null,
                providerPreferences.getString("password", ""),
                ""
            )
        )
    }

    /**
     * Binds every view reference before setupObservers and setupListeners use them, and clears
     * "auth_source" each time the view is built.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        globalPreferences = preferenceManager.globalPreferences
        val preferencesEditor = preferenceManager.providerPreferences.edit()
        preferencesEditor.putString("auth_source", null).apply()

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_login, container, false)

        // Set up the login form.
        loadingIndicator = view.findViewById(R.id.login_loading_indicator)
        logoView = view.findViewById(R.id.logo)
        version = view.findViewById(R.id.version_text)
        provider = view.findViewById(R.id.provider_text)
        usernameEditText = view.findViewById(R.id.login_user_name)
        passwordEditText = view.findViewById(R.id.login_password)
        loginButton = view.findViewById(R.id.login_login_btn)
        biometricLoginCont = view.findViewById(R.id.biometric_login_cont)
        recoveryCont = view.findViewById(R.id.recovery_cont)
        newUserCont = view.findViewById(R.id.new_user_container)
        biometricLoginImage = view.findViewById(R.id.biometric_login_image)
        recoveryImage = view.findViewById(R.id.user_recovery_image)
        newUserImage = view.findViewById(R.id.new_user_image)
        biometricLoginText = view.findViewById(R.id.biometric_login_text)
        recoveryText = view.findViewById(R.id.user_recovery_text)
        newUserText = view.findViewById(R.id.new_user_text)
        authenticationCodeView = view.findViewById(R.id.auth_code)
        dontAskCheckBox = view.findViewById(R.id.dont_ask_again)
        loginCont = view.findViewById(R.id.login_container)
        twoFactorCont = view.findViewById(R.id.two_factor_container)
        twoFactorLoginMessageView = view.findViewById(R.id.two_factor_login_message)
        guideLine = view.findViewById(R.id.center_guide_line)

        // Dev builds show the branch name and push the provider and version texts down to make
        // room.
        if (NiscMobileApplication.isDevMode()) {
            val branchName = view.findViewById<TextView>(R.id.branch_name)
            setGitBranchName(branchName)
        }

        setAsPrimaryButton(loginButton)
        changeProviderButton = view.findViewById(R.id.login_change_utility_btn)

        // Custom mode hides the change-provider button and collapses the guideline to 0 so the
        // login button takes the whole row.
        if (NiscMobileApplication.Mode.custom == NiscMobileApplication.getMode()) {
            // A custom app has a single provider, so it cannot be changed
            changeProviderButton.visibility = GONE
            view.findViewById<Guideline>(R.id.center_guide_line).setGuidelinePercent(0.0f)
        }
        // See if we have the data to set to the views yet. If we haven't downloaded it, a custom
        // build is in play
        if (coopDetail != null) {
            showDataView()
        }

        setVersion()
        setEditTextColors()
        setupObservers()
        setupListeners()

        view.setupToHandleBottomPaddingInsets()

        return view
    }

    /**
     * repeatOnLifecycle collects only while the view is at least STARTED and restarts the
     * collection on each start, so every new state repaints the screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    bindState(state)
                }
            }
        }
    }

    private fun bindState(state: LoginUiState) {
        bindLoading(state.loading)
        bindColorUpdates(state.updateColors)
        bindLoginImage(state.coopImageState)
    }

    /**
     * The loading flag picks between the progress view and the content view of the same indicator.
     */
    private fun bindLoading(loading: Boolean) = with(loadingIndicator) {
        if (loading) showProgressView() else showContentView()
    }

    /**
     * A pending colour update repaints the data view once, then reports back through
     * colorsUpdated.
     */
    private fun bindColorUpdates(updateColors: Boolean) {
        if (updateColors) {
            showDataView()
            viewModel.colorsUpdated()
        }
    }

    /**
     * Nothing changes until loading is done; a finished load with no bitmap shows the
     * image_unavailable placeholder.
     */
    private fun bindLoginImage(imageState: ImageState) {
        if (imageState.doneLoading) {
            val bitmap = imageState.bitmap
            if (bitmap != null) {
                logoView.setImageBitmap(bitmap)
            } else {
                setDefaultLogo()
            }
        }
    }

    private fun setEditTextColors() {
        UtilPrimaryColors.setCursorColor(passwordEditText)
        UtilPrimaryColors.setBubbleColor(passwordEditText)

        UtilPrimaryColors.setCursorColor(usernameEditText)
        UtilPrimaryColors.setBubbleColor(usernameEditText)

        UtilPrimaryColors.setCursorColor(authenticationCodeView)
        UtilPrimaryColors.setBubbleColor(authenticationCodeView)
    }

    /**
     * Wires the form actions. The change-provider button does two jobs: it resends the
     * verification code while the code form is showing, and it opens the provider picker
     * otherwise.
     */
    private fun setupListeners() {
        // In dev mode, long-pressing the logo opens the support login dialog
        if (NiscMobileApplication.Mode.dev == NiscMobileApplication.getMode()) {
            // Dev mode only: long-pressing the logo opens the support login dialog and returns
            // true so the press is consumed.
            logoView.setOnLongClickListener {
                val nisc =
                    NiscSupportLoginDialogFragment.newInstance()
                showDialogFragment(
                    nisc,
                    NiscSupportLoginDialogFragment.TAG
                )
                true
            }
        }

        // Any editor action on the password or code field acts as a login press, but only while
        // the button is enabled, so no second request starts during a login.
        passwordEditText.setOnEditorActionListener { _, _, _ ->
            if (loginButton.isEnabled) {
                loginButton.performClick()
            }
            true
        }

        authenticationCodeView.setOnEditorActionListener { _, _, _ ->
            if (loginButton.isEnabled) {
                loginButton.performClick()
            }
            true
        }

        // First step: both fields must be non-empty before the login is tracked and sent. Second
        // step: an empty code shows an error on the code field and sends nothing.
        loginButton.setOnClickListener {
            if (!isTwoFactorVisible) {
                if (emailAndPasswordNotEmpty()) {
                    isLoggingIn = true
                    trackButtonClickWithPageData("Login")
                    doLoginAction(createLoginParamsFromFields())
                }
            } else {
                if (authenticationCodeView.text.toString().isNotEmpty()) {
                    doLoginAction(createLoginParamsFromFields())
                } else {
                    authenticationCodeView.error =
                        context?.getString(R.string.two_factor_login_auth_required)
                }
            }
        }

        changeProviderButton.setOnClickListener {
            if (isTwoFactorVisible) {
                // Characters up to and including the space character are trimmed, the same rule
                // used when the request is built.
                val username = usernameEditText.text.toString().trim { it <= ' ' }
                twoFactorAuthViewModel.resendCode(username)
            } else {
                // The picker lists every available provider except the current one.
                val bottomSheetDataSet = ArrayList<ServiceProvider>()
                bottomSheetDataSet.addAll(serviceProviderContext.available)
                bottomSheetDataSet.remove(serviceProviderContext.current)
                val fragment =
                    ServiceProviderBottomSheetDialogFragment.newInstance(bottomSheetDataSet)
                fragment.show(childFragmentManager, ServiceProviderBottomSheetDialogFragment.TAG)
            }
        }

        biometricLoginCont.setOnClickListener { launchBiometricIfAvailable(false) }
        recoveryCont.setOnClickListener {
            loginListener?.recoverAccount()
        }
        newUserCont.setOnClickListener {
            userRegistration()
        }
    }

    private fun createLoginParamsFromFields(): LoginParameters {
        var userName: String
        var password: String?
        var encryptedPassword: String?
        var loginParameters: LoginParameters

        if (UtilAuth.shouldLogIn(preferenceManager, serviceProviderContext, context)
            && UtilString.isNullOrEmpty(passwordEditText.text.toString())
        ) {
            val providerPreferences = preferenceManager.providerPreferences
            userName = providerPreferences.registeredEmail ?: ""
            password = null
            encryptedPassword = providerPreferences.getString("password", "") ?: ""
        } else {
            userName = this.userName.orEmpty()
            password = this.password.orEmpty()

            if (userName.isEmpty() || password.isEmpty()) {
                userName = usernameEditText.text.toString().trim { it <= ' ' }
                password = passwordEditText.text.toString()
            }
            encryptedPassword = null
        }

        this.userName = userName
        this.password = password

        // The first step always reads the fields directly (username trimmed) and only passes the
        // encrypted value on. The second step sends the cached credentials, the code, false and
        // the don't-ask checkbox state.
        return if (!isTwoFactorVisible) {
            loginParameters =
                LoginParameters(
                    AuthenticationRequest(
                        usernameEditText.text.toString().trim { it <= ' ' },
                        passwordEditText.text.toString(),
                        encryptedPassword,
                        ""
                    )
                )
            loginParameters
        } else {
            // Do the 2nd step with the auth code
            loginParameters =
                LoginParameters(
                    AuthenticationRequest(
                        userName,
                        password,
                        encryptedPassword,
                        authenticationCodeView.text.toString(),
                        false,
                        dontAskCheckBox.isChecked
                    )
                )
            loginParameters
        }
    }

    /**
     * Both view models are scoped to this fragment and observed with the view lifecycle, so the
     * callbacks stop when the view is destroyed.
     */
    private fun setupObservers() {
        twoFactorAuthViewModel = ViewModelProvider(this).get(
            TwoFactorAuthViewModel::class.java
        )
        memberInformationViewModel = ViewModelProvider(this).get(
            VoteNowViewModel::class.java
        )
        // Resend callbacks: loading shows the progress dialog, success replaces it with a
        // confirmation, and an error shows a message and returns to the login form through
        // swapView.
        twoFactorAuthViewModel.liveResendCode.observe(
            viewLifecycleOwner,
            LoadableResourceObserver(
                { _ ->
                    removeProgressView(TAG_LOADING_DIALOG)
                    showMessageView(
                        title = null,
                        message = getString(R.string.two_factor_resend_success),
                        finishActivityOnDismiss = false
                    )
                },
                { _ ->
                    context?.let {
                        showMessageView(
                            title = it.getString(R.string.generic_dialog_title_error),
                            message = it.getString(R.string.manage_contacts_error_resending_verification_code),
                            finishActivityOnDismiss = false,
                            tag = "LoginFragment"
                        )
                    }
                    swapView(true)
                    removeProgressView(TAG_LOADING_DIALOG)
                },
                { showLoadingDialog() }
            )
        )

        // Runs after a SUCCESS reply with user details. Once member information is added, the
        // saved loginResponse goes to loginSuccessful; a missing response or an error goes through
        // handleLoginError, with a null error wrapped in a new Throwable.
        memberInformationViewModel.liveAddMemberInformation.observe(
            viewLifecycleOwner,
            LoadableResourceObserver(
                {
                    val response = loginResponse
                    if (response != null) {
                        loginListener?.loginSuccessful(response)
                    } else {
                        handleLoginError(Throwable("Login response is null"))
                    }
                },
                { e -> handleLoginError(e ?: Throwable()) },
                {}
            )
        )
    }

    /**
     * Shown under TAG_LOADING_DIALOG, the tag the resend observer removes; nothing is shown once
     * the fragment has no context.
     */
    private fun showLoadingDialog() {
        context?.let {
            showProgressView(
                title = null,
                message = it.getString(R.string.generic_dialog_msg_loading),
                isIndeterminate = false,
                isCancelable = false,
                tag = TAG_LOADING_DIALOG
            )
        }
    }

    private fun setVersion() {
        val version = "Version: " + context.getApplicationVersionNumber()
        this.version.text = version
    }

    /**
     * Turns 8 dp into whole pixels for the current display, for example 16 px at density 2.0, and
     * uses it as the top padding of the provider and version texts.
     */
    private fun setGitBranchName(branchName: TextView) {
        branchName.text =
            getString(R.string.login_text_branch_name, NiscMobileApplication.getGitBranchName())
        branchName.visibility = VISIBLE

        val pixels = TypedValue.COMPLEX_UNIT_DIP
        val heightDP = 8f
        val r = context?.resources
        val px = TypedValue.applyDimension(pixels, heightDP, r?.displayMetrics).toInt()

        provider.setPadding(
            provider.paddingLeft, px, provider.paddingRight, provider.paddingBottom
        )
        version.setPadding(
            version.paddingLeft, px, version.paddingRight, version.paddingBottom
        )
    }

    /**
     * Toggles between the login form and the code form and reports the new state and cached
     * credentials to the listener both ways. Going back after a failure (loginError true) keeps
     * the biometric prompt from opening by itself.
     */
    fun swapView(loginError: Boolean) {
        // If we came from the two factor view, we went back to log in
        if (isTwoFactorVisible) {
            // If here, this must have been a failed login
            isTwoFactorVisible = false

            // Only show if registration is allowed
            if (registrationParameters?.isRegisterDoNotAllow == false) {
                newUserCont.visibility = VISIBLE
            }

            // shouldShowBiometricButton is checked after isTwoFactorVisible was cleared above, so
            // the check sees the login form state.
            if (shouldShowBiometricButton() && !loginError) {
                biometricLoginCont.visibility = VISIBLE
                launchBiometricIfAvailable(false)
            }

            loginListener?.setTwoFactorLoginParameters(isTwoFactorVisible, twoFactorMethod, twoFactorMessage, password, userName)

            setLoginVisible()
        } else {
            // If we came for log in view, we went to the two factor screen
            isTwoFactorVisible = true
            newUserCont.visibility = GONE
            biometricLoginCont.visibility = GONE

            loginListener?.setTwoFactorLoginParameters(isTwoFactorVisible, twoFactorMethod, twoFactorMessage, password, userName)

            setTwoFactorVisible()
        }
    }

    /**
     * Shows the code form, fills in the server message if there is one, and relabels the
     * change-provider button as resend. For TOTP the button is hidden and the guideline moved to
     * 0.
     */
    private fun setTwoFactorVisible() {
        loginCont.visibility = GONE
        twoFactorCont.visibility = VISIBLE
        recoveryCont.visibility = GONE
        if (twoFactorMessage != null) {
            twoFactorLoginMessageView.text = twoFactorMessage
        }
        if (twoFactorMethod == TwoFactorMethod.TOTP) {
            guideLine.setGuidelinePercent(
                0.0f
            )
            changeProviderButton.visibility = GONE
        }
        changeProviderButton.text =
            context?.getString(R.string.manage_contacts_verification_code_resend_button_text)
    }

    /**
     * @return boolean indicating if the biometric login button should be shown. This
     * is the case if we were able to log in previously, the two factor view is not shown
     * and biometric login is enabled.
     */
    private fun shouldShowBiometricButton(): Boolean {
        return UtilAuth.shouldLogIn(preferenceManager, serviceProviderContext, context) && !isTwoFactorVisible && globalPreferences.getBoolean("biometric_login", false)
    }

    /**
     * Uses the activity's fragment manager and does nothing if either auth dialog is already
     * showing, so repeated calls never stack prompts. Devices with BiometricPrompt get the
     * biometric dialog; others get the fingerprint dialog. enroll picks the enrollment or log-in
     * instance.
     */
    fun launchBiometricIfAvailable(enroll: Boolean) {
        activity?.supportFragmentManager?.let {
            if (it.findFragmentByTag(FragmentTags.FINGER_PRINT_AUTHENTICATION_DIALOG) == null
                && it.findFragmentByTag(FragmentTags.BIOMETRIC_AUTHENTICATION_DIALOG) == null
            ) {
                if (UtilAuth.deviceSupportsBiometricPrompt()) {
                    if (enroll) {
                        BiometricAuthenticationDialogFragment.newEnrollmentInstance()
                            .show(it, FragmentTags.BIOMETRIC_AUTHENTICATION_DIALOG)
                    } else {
                        BiometricAuthenticationDialogFragment.newLogInInstance()
                            .show(it, FragmentTags.BIOMETRIC_AUTHENTICATION_DIALOG)
                    }
                } else {
                    if (enroll) {
                        FingerprintAuthenticationDialogFragment.newEnrollmentInstance()
                            .show(it, FragmentTags.FINGER_PRINT_AUTHENTICATION_DIALOG)
                    } else {
                        FingerprintAuthenticationDialogFragment.newLogInInstance()
                            .show(it, FragmentTags.FINGER_PRINT_AUTHENTICATION_DIALOG)
                    }
                }
            }
        }
    }

    /**
     * Restores the login form, the recovery link, the provider button text and visibility, and the
     * centred guideline at 0.5.
     */
    private fun setLoginVisible() {
        loginCont.visibility = VISIBLE
        twoFactorCont.visibility = GONE
        recoveryCont.visibility = VISIBLE
        changeProviderButton.text = context?.getString(R.string.login_btn_change_service_provider)
        changeProviderButton.visibility =
            VISIBLE
        guideLine.setGuidelinePercent(0.5f)
    }

    /**
     * Asks the host to change provider and resets the fetch time to 0. Any later age check then
     * gives now - 0 ≥ 1,800,000 and refetches at once.
     */
    private fun changeServiceProvider() {
        if (buttonListener != null) {
            buttonListener?.changeServiceProviderButtonPressed()
        }
        lastFetchedCoopDetail = 0L
    }

    /**
     * This Bus Event is fired after the Coop Detail has finished downloading
     *
     *
     * This is where we set the coop logo / etc.
     *
     * @param result The event triggered by the app config webservice
     */
    @Subscribe
    fun onCoopDetailFetchFinished(result: CoopDetailFetchFinishedEvent) {
        if (result.error != null && coopDetail == null) {
            Logger.i(this.javaClass, "Unable to fetch the coop detail and no coop detail saved.")
            if (NiscMobileApplication.isCustomApp()) {
                Logger.i(this.javaClass, "Defaulting custom app title and hiding image")
                showDataView()
            } else {
                Logger.i(
                    this.javaClass, "Forcing user to re-select coop since no coop detail is present."
                )
                changeServiceProvider()
            }
        } else {
            showDataView()
        }
    }

    override fun getPageName(): String? {
        return UtilAnalytics.buildPageView(
            "welcome",
            "login"
        )
    }

    /**
     * Show the data view
     */
    private fun showDataView() {
        viewModel.updateLogo()
        val coopDetail = coopDetail
        if (coopDetail != null) {
            context?.let {
                registrationParameters = coopDetail.registrationParameters
                provider.text =
                    getString(R.string.login_text_provider) + " " + coopDetail.name
                val activity = activity
                if (activity is BaseActivity) {
                    activity.setTitle(coopDetail.name)
                }
            }
        }

        UtilPrimaryColors.setAsPrimaryButton(loginButton)
        UtilPrimaryColors.setAsSecondaryButton(changeProviderButton)
        val providerPreferences = preferenceManager.providerPreferences
        val username =
            providerPreferences.getString("user", null)
        if (username != null) {
            usernameEditText.setText(username)
        }

        // show user that we've autofilled password by adding stub text if necessary
        // use shouldLogIn to prevent double-autofill
        if (providerPreferences.getString("password", null) != null
            && UtilAuth.shouldLogIn(preferenceManager, serviceProviderContext, context)
        ) {
            passwordEditText.setText(
                getString(R.string.login_text_password_fill)
            )
        }

        // Only show if registration is allowed
        if (registrationParameters?.isRegisterDoNotAllow == false) {
            newUserCont.visibility = VISIBLE
            UtilPrimaryColors.setSVGAsPrimaryColor(newUserImage)
            newUserText.setTextColor(Color.parseColor(UtilPrimaryColors.primaryColor))
        }

        if (shouldShowBiometricButton()) {
            biometricLoginCont.visibility = VISIBLE
            UtilPrimaryColors.setSVGAsPrimaryColor(biometricLoginImage)
            biometricLoginText.setText(
                if (UtilAuth.deviceSupportsBiometricPrompt()) {
                    R.string.login_biometric_login
                } else {
                    R.string.login_fingerprint_login
                }
            )
            biometricLoginText.setTextColor(Color.parseColor(UtilPrimaryColors.primaryColor))
        }

        UtilPrimaryColors.setSVGAsPrimaryColor(recoveryImage)
        recoveryText.setTextColor(Color.parseColor(UtilPrimaryColors.primaryColor))
    }

    /**
     * Set the default logo
     */
    private fun setDefaultLogo() {
        context?.let {
            logoView.setImageDrawable(
                AppCompatResources.getDrawable(
                    it,
                    R.drawable.image_unavailable
                )
            )
        }
    }

    /**
     * Checks both the email and password fields for empty input and sets the view error message
     *
     * @return Boolean - True if both fields have at least 1 character entered
     */
    private fun emailAndPasswordNotEmpty(): Boolean {
        var validFields = true
        if (usernameEditText.text.toString().isEmpty()) { // user name required
            usernameEditText.error = getString(
                R.string.login_email_required
            )
            usernameEditText.requestFocus()
            validFields = false
        }
        if (validFields && passwordEditText.text.toString().isEmpty()) { // password required
            passwordEditText.error = getString(
                R.string.login_text_password_required
            )
            passwordEditText.requestFocus()
            validFields = false
        }
        return validFields
    }

    /**
     * Clear the password text field
     */
    fun clearPassword() {
        passwordEditText.setText("")
    }

    /**
     * Start the login process
     *
     * @param loginParameters The parameters containing all necessary info for the login process
     */
    fun doLoginAction(loginParameters: LoginParameters) {
        val loggingInDialog = ProgressDialogFragment.newInstance(null, getString(R.string.login_dialog_logging_in), false)
        loggingInDialog.show(childFragmentManager, TAG_LOGGING_IN_DIALOG)
        loginButton.isEnabled = false
        UtilUI.hideKeyboard(context, passwordEditText)
        UtilUI.hideKeyboard(context, authenticationCodeView)
        refreshLoginSubscriber(loginParameters)
    }

    /**
     * Disable the biometric login option
     */
    fun disableBiometricButton() {
        biometricLoginCont.visibility = GONE
    }

    /**
     * Attempt to log in with the credentials. If we are in two-factor mode, it will use the
     * parameters provided to log in with the auth code.
     *
     * NOTE: This also sets the negril user, checking against a list of user emails from resources
     *
     * @param loginParameters The parameters containing info needed for this login
     */
    private fun refreshLoginSubscriber(loginParameters: LoginParameters) {
        // Setup the negril user
        val email = usernameEditText.text.toString()
        val isNegril = resources.getStringArray(R.array.negril_users).contains(email)

        serviceProviderContext.isNegril = isNegril

        if (disposablesCreated()) {
            addDisposable(
                loginController.getFlowable(loginParameters)
                    .subscribeWith(LoginSubscriber())
            )
        }
    }

    /**
     * Opens registration unauthenticated with the registration title.
     */
    private fun userRegistration() {
        val intent = Intent(activity, UserRegisterActivity::class.java)
        intent.putExtra("coop.nisc.android.core.Title", getString(R.string.registration_title))
        intent.putExtra("coop.nisc.android.core.isAuthenticated", false)
        startActivity(intent)
    }

    /**
     * Same as userRegistration, but passes the current field contents so the form starts filled
     * with the old credentials.
     */
    private fun oldCredentialsRegistration() {
        // Prepopulate the old credentials
        val intent = Intent(activity, UserRegisterActivity::class.java)
        intent.putExtra("coop.nisc.android.core.Title", getString(R.string.registration_title))
        intent.putExtra("coop.nisc.android.core.isAuthenticated", false)
        intent.putExtra("coop.nisc.android.core.oldUsername", usernameEditText.text.toString())
        intent.putExtra("coop.nisc.android.core.oldPassword", passwordEditText.text.toString())
        startActivity(intent)
    }

    /**
     * The eight values are x/y radius pairs for the four corners, all 15 px. The fill and text
     * colours are parsed from the primary colour strings, and parseColor throws
     * IllegalArgumentException on an unparsable string.
     */
    private fun setAsPrimaryButton(button: Button) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadii = floatArrayOf(15f, 15f, 15f, 15f, 15f, 15f, 15f, 15f)
        shape.setColor(Color.parseColor(UtilPrimaryColors.primaryColor))
        button.background = shape
        val color = Color.parseColor(UtilPrimaryColors.primaryTextColor)
        button.setTextColor(color)
    }

    /**
     * After detach every listener call made through ?. in this class does nothing.
     */
    override fun onDetach() {
        buttonListener = null
        loginListener = null
        super.onDetach()
    }

    /**
     * If we came from an external resource, we must make sure we are in the correct app.
     * If so, redirect to the reset password page w/ the param required by the token.
     * Otherwise, inform the user they are not in the correct app.
     */
    private fun tryPasswordReset() {
        val currentDomain = serviceProviderContext.currentDomain ?: ""
        // Get the current selected app mode
        val mode = NiscMobileApplication.getMode()

        // If the domain from the link does not match our current link, throw an alert
        if (deepLinkParameters.showWrongDomainMessage(currentDomain, mode)) {
            HyperlinkMessageDialogFragment.newInstance(
                getString(R.string.generic_dialog_title_error),
                R.string.deep_link_incorrect_app,
                deepLinkParameters.getAppName(),
                deepLinkParameters.uri.toString(),
                true
            ).show(childFragmentManager, HyperlinkMessageDialogFragment.TAG)
        } else { // We need to get the coop detail, then log the user in. We already have the params they need to do this from the intent
            //          download coop detail
            setupCoopDetailObserver()

            handleFromLink()
        }
    }

    /**
     * Runs in two passes when the domain differs. Example: current domain "x" and link domain "y"
     * switch the cloud and domain and start a download; on success the observer calls this again,
     * the domains now match, and the credentials are stored. On the matching pass the link's user
     * ID becomes "email" and "user", and the token is encrypted with a fresh salt and a key
     * derived from that user. The intent data is then cleared, and a TEMPORARY_PASSWORD response
     * opens the change-password flow.
     */
    private fun handleFromLink() {
        val providerPreferences = preferenceManager.providerPreferences
        val currentDomain = serviceProviderContext.currentDomain ?: ""

        // If the domain from the link does not match our current link, update it
        if (currentDomain != deepLinkParameters.domain) {
            selectedCloudProvider.setSelectedCloudAddress(deepLinkParameters.cloud)
            serviceProviderContext.setCurrent(deepLinkParameters.domain)
            // Now fetch the coop detail
            coopDetailViewModel.downloadCoopDetails()
        } else { // If we are already on the correct domain, store the credentials from the link and launch the password change
            providerPreferences.edit()
                .putString("email", deepLinkParameters.userID).apply()
            providerPreferences.edit()
                .putString("user", deepLinkParameters.userID).apply()

            // Encrypt the token for future use in the reset password application
            val salt = UtilCrypto.getSalt()
            val encryptedPassword = UtilCrypto.secureEncrypt(
                deepLinkParameters.token, getKeyPassword(), salt
            )

            val userID = deepLinkParameters.userID
            storeCredentials(userID, salt!!, encryptedPassword)
            // Clearing the intent's data means a later onActivityCreated parses no uri from this
            // intent.
            activity?.intent?.data = null
            loginListener?.userNeedsToChangePassword(
                LoginResponse(
                    "TEMPORARY_PASSWORD",
                    UserDetails()
                )
            )
        }
    }

    /**
     * Saves the username and the encrypted password into preferences.
     *
     * @param username Plaintext username.
     * @param salt Salt the password was encrypted with.
     * @param encryptedPass Encrypted password
     */
    private fun storeCredentials(username: String?, salt: String, encryptedPass: String) {
        val providerPreferences = preferenceManager.providerPreferences
        providerPreferences.edit().putString("password", encryptedPass)
            .putString("passwordSalt", salt)
            .apply()
        providerPreferences.edit().putString("last_used_email", username).apply()
    }

    /**
     * Only success matters here: it re-enters handleFromLink while a deep link is still set, and
     * error and loading states are ignored.
     */
    private fun setupCoopDetailObserver() {
        coopDetailViewModel = ViewModelProvider(this).get(
            CoopDetailViewModel::class.java
        )
        coopDetailViewModel.coopDetailsDownloadedEvent.observe(
            viewLifecycleOwner,
            LoadableResourceObserver(
                {
                    if (deepLinkParameters.uri != null) {
                        handleFromLink()
                    }
                }, { },
                { }
            )
        )
    }

    /**
     * Resets the login state after any failure. It dismisses the logging-in dialog, returns a
     * failed code step to the login form without the automatic biometric prompt, logs and tracks
     * the failure, tells the listener, re-enables the button, and drops the cached password and
     * entered code.
     */
    fun handleLoginError(e: Throwable) {/* Handle the error caused by the rxjava operators.*/
        Logger.e(this.javaClass, "failed in observable", e)
        isLoggingIn = false
        childFragmentManager.findFragmentByTag(TAG_LOGGING_IN_DIALOG)?.let {
            (it as ProgressDialogFragment).dismiss()
        }
        // If we got here from a failed 2 factor attempt, go back to log in screen
        if (isTwoFactorVisible) {
            swapView(true)
        }
        Logger.e(this.javaClass, e.message, e)
        trackEventWithPageData("loginFailed", e.message)
        loginListener?.loginFailed(e)
        loginButton.isEnabled = true
        password = null
        authenticationCodeView.text.clear()
    }

    /**
     * Receives replies from loginController's Flowable. Every reply dismisses the logging-in
     * dialog and re-enables the button, and the status string picks the next step.
     */
    private inner class LoginSubscriber : ResourceSubscriber<LoginResponse>() {

        override fun onNext(result: LoginResponse) {
            // Stored before branching so the member-information observer can hand this reply to
            // loginSuccessful later.
            loginResponse = result
            isLoggingIn = false
            childFragmentManager.findFragmentByTag(TAG_LOGGING_IN_DIALOG)?.let {
                (it as ProgressDialogFragment).dismiss()
            }
            val status = result.status
            // A SUCCESS reply with user details waits for the member information to be added and
            // completes in that observer; without details it completes at once.
            if ("SUCCESS" == status) { // Now we need to get the member's information/Vote Now info
                if (result.userDetails != null) {
                    memberInformationViewModel.addMemberInformation(result.userDetails.memberInformation)
                } else {
                    loginListener?.loginSuccessful(loginResponse)
                }
            } else if ("TWO_FACTOR_INVALID" == status) { // Valid credentials, but need to do two factor auth.
                // Method and message are saved before swapView(false), because setTwoFactorVisible
                // reads them to fill and lay out the code form.
                twoFactorMethod = TwoFactorMethod.safeValueOf(result.twoFactorMethod)
                twoFactorMessage = result.twoFactorMessage
                swapView(false)
            } else if ("OLD_CREDENTIALS" == status) { // If they tried to log in with old user and pass, prompt to set up new credentials with the old ones prepopulated
                oldCredentialsRegistration()
            } else { // Clear the password for every other status
                // Every other status clears the password field; those in CHANGE_PASSWORD_RESPONSES
                // also start the change-password flow.
                clearPassword()
                // LOGIC FOR CHANGE PASSWORD DIALOG
                if (LoginResponseStatuses.CHANGE_PASSWORD_RESPONSES.contains(status)) {
                    loginListener?.userNeedsToChangePassword(result)
                }
            }
            loginButton.isEnabled = true
        }

        override fun onError(e: Throwable) {
            handleLoginError(e)
        }

        /**
         * Each request's outcome is handled in onNext or onError, so completion needs no action.
         */
        override fun onComplete() {}
    }

    /**
     * Must be implemented by the host activity (enforced in onAttach); changeServiceProvider calls
     * it to start provider selection.
     */
    interface ButtonListener {
        fun changeServiceProviderButtonPressed()
    }

    companion object {
        const val TAG_LOADING_DIALOG = "loadingDialog"
        const val TAG_LOGGING_IN_DIALOG = "loggingInDialog"
        /**
         * Shared by all instances in the process, so a recent fetch seen by one screen also counts
         * for the next.
         */
        private var lastFetchedCoopDetail: Long = 0L
        /**
         * 1000 × 60 × 30 = 1,800,000 ms, the minimum age of a saved coop detail before
         * onActivityCreated downloads it again.
         */
        private const val REFETCH_THRESHOLD_MILLISECONDS: Long = 1000 * 60 * 30
        /**
         * Bundle keys used by onSaveInstanceState and onCreate for the two-factor state and cached
         * credentials.
         */
        const val IS_LOGGING_IN = "isLoggingIn"
        const val TWO_FACTOR_METHOD = "twoFactorMethod"
        const val TWO_FACTOR_MESSAGE = "twoFactorMessage"
        const val IS_TWO_FACTOR_VISIBLE = "isTwoFactorVisible"
        const val PASSWORD = "password"
        const val USERNAME = "username"
    }
}
