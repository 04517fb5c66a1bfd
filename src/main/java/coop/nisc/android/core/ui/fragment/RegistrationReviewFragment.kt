/*
 * Runs the last registration step. It builds spinner rows of security questions (account facts
 * such as SSN digits, PIN, birthday or ZIP) and hint questions, checks the answers, and sends them
 * through AccountViewModel. onCreate loads the registration and any saved answers. onViewCreated
 * then either fetches RegistrationParameters or calls initialize directly, and initialize builds
 * the spinners, buttons, result observer and click handlers. When a spinner's selection changes,
 * the other spinners of its kind are rebuilt so that no question can be chosen twice. With an old
 * username the fragment sends the old credentials instead, and results reach the host activity's
 * RegistrationListener.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import coop.nisc.android.core.R
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.listener.registration.ButtonListener
import coop.nisc.android.core.listener.registration.RegistrationListener
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.registration.AvailableSecurityFields
import coop.nisc.android.core.pojo.registration.Question
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.pojo.registration.RegistrationQuestionType
import coop.nisc.android.core.pojo.registration.RegistrationStatus
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.pojo.registration.SecurityField
import coop.nisc.android.core.pojo.registration.SecurityFieldVerification
import coop.nisc.android.core.pojo.registration.SimpleRegistrationSubmission
import coop.nisc.android.core.pojo.registration.StaticSecurityQuestions
import coop.nisc.android.core.pojo.utility.RegistrationParameters
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.RegistrationProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.activity.RegistrationNotAllowedFragment
import coop.nisc.android.core.ui.adapter.RegistrationAdapter
import coop.nisc.android.core.ui.dialog.ProgressDialogFragment
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView
import coop.nisc.android.core.ui.widget.SecurityQuestionSpinner
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.util.UtilInputValidation
import coop.nisc.android.core.util.UtilPrimaryColors
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.util.UtilUI
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.fragment.RegistrationReviewViewModel
import java.util.LinkedList
import java.util.Locale
import java.util.regex.Pattern
import javax.inject.Inject

private const val LOADING_TAG = "loadingDialog"

/**
 * Open so that subclasses can override how submissions are sent and how the question counts and
 * options are chosen.
 */
open class RegistrationReviewFragment : BaseFragment() {

    @Inject
    lateinit var app: Application
    protected lateinit var prefs: SharedPreferences
    @Inject
    lateinit var preferenceManager: PreferenceManager
    private var serviceProviderContext: ServiceProviderContext? = null
    protected lateinit var registrationProvider: RegistrationProvider
    private var gson: Gson? = null

    protected lateinit var registrationListener: RegistrationListener
    private var buttonListener: ButtonListener? = null
    /**
     * Both view models are scoped to this fragment. The parameters view model is built by its own
     * Factory.
     */
    private val accountViewModel : AccountViewModel by viewModels()
    private val viewModel: RegistrationReviewViewModel by viewModels { RegistrationReviewViewModel.Factory() }
    /**
     * Null until it is read from coopDetail, restored from saved state, or delivered by the
     * parameters task. onViewCreated uses null to decide whether to fetch it.
     */
    protected var registrationParameters: RegistrationParameters? = null
    private lateinit var registration: Registration
    private lateinit var availableSecurityFields: AvailableSecurityFields
    private lateinit var securityQuestionsTitle: TextView
    private lateinit var hintQuestionsSectionTitleTextView : TextView
    private lateinit var securityQuestionsTable: LinearLayout
    private lateinit var hintQuestionsTable : LinearLayout
    private lateinit var cancelButton: Button
    private lateinit var continueButton: Button
    private lateinit var loadingIndicator: ContentEmptyProgressView
    private lateinit var questionsContainer: LinearLayout
    /**
     * Answer text keyed by question name. It is filled from the spinners only in
     * onSaveInstanceState and restored in onCreate. buildInputType writes a stored answer back
     * into an input when that question is shown again.
     */
    private lateinit var enteredSecurityQuestionAnswers: Bundle
    private lateinit var enteredHintQuestionAnswers: Bundle
    /**
     * Question codes such as "SSN", "PIN" or "HINT", in display order.
     * getConfiguredSecurityQuestionOptions recomputes the list before the spinners are built.
     */
    private var configuredSecurityQuestionOptions: MutableList<String> = ArrayList()
    private var securityQuestionSpinners: MutableList<SecurityQuestionSpinner> = ArrayList()
    private var hintQuestionSpinners: MutableList<SecurityQuestionSpinner> = ArrayList()
    /**
     * How many security answers must pass. It is also the number of security spinners that
     * setupSecurityChecks builds.
     */
    private var numberOfSecurityQuestionsRequired: Int = 0
    /**
     * Set only in initialize, and only when new hint questions are prompted. Otherwise it stays 0,
     * so setupHintQuestionList builds no hint spinners.
     */
    private var numberOfHintQuestionsToPrompt = 0
    private var isRecoveringCredentials = false
    /**
     * Blank means new credentials are being set up. Any other value switches the fragment to the
     * old-credentials flow.
     */
    private var oldUsername : String = ""

    // Falls back to the default CPNI question text when no custom label is configured
    private val cpniPasswordLabel: String
        get() {
            val label = registrationParameters?.cpniPasswordLabel
            return if (label.isNullOrEmpty()) StaticSecurityQuestions.CPNI.questionText else label
        }

    /**
     * Dependencies come from the injector here. On first creation, the registration, old username
     * and recovery flag come from the arguments, and the parameters come from coopDetail. On
     * recreation, all of this and the partly typed answers come from the bundle written by
     * onSaveInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val injector = SmartHubToothpick.getInjector()
        prefs = injector.getInstance(SharedPreferences::class.java)
        serviceProviderContext = injector.getInstance(ServiceProviderContext::class.java)
        registrationProvider = injector.getInstance(RegistrationProvider::class.java)
        gson = injector.getInstance(Gson::class.java)
        enteredSecurityQuestionAnswers = Bundle()
        enteredHintQuestionAnswers = Bundle()

        if (savedInstanceState == null) {
            val arguments = arguments
            if (arguments != null) {
                // The arguments must carry REGISTRATION, as newInstance always puts it. The !!
                // throws if it is missing.
                registration = arguments.getParcelable<Registration>(REGISTRATION)!!
                oldUsername = arguments.getString(OLD_USERNAME,"") ?: ""
                isRecoveringCredentials = arguments.getBoolean(RECOVERY_MODE, false)
            }
            availableSecurityFields = registration.availableSecurityFields
            // coopDetail may be absent or have no parameters. registrationParameters then stays
            // null and onViewCreated fetches it.
            registrationParameters = coopDetail?.registrationParameters
        } else {
            registration = savedInstanceState.getParcelable<Registration>(REGISTRATION)!!
            oldUsername = savedInstanceState.getString(OLD_USERNAME,"") ?: ""
            isRecoveringCredentials = savedInstanceState.getBoolean(RECOVERY_MODE, false)
            availableSecurityFields = registration.availableSecurityFields
            registrationParameters =
                savedInstanceState.getParcelable<RegistrationParameters>(
                    REGISTRATION_PARAMETERS
                )
            // These bundles hold the answers copied out of the spinners at save time, so typed
            // text survives recreation.
            enteredSecurityQuestionAnswers = savedInstanceState.getBundle(ENTERED_SECURITY_QUESTION_ANSWERS)!!
            enteredHintQuestionAnswers = savedInstanceState.getBundle(ENTERED_HINT_QUESTION_ANSWERS)!!
            numberOfSecurityQuestionsRequired = savedInstanceState.getInt(NUMBER_OF_SECURITY_QUESTIONS_REQUIRED, 0)
            val array = savedInstanceState.getStringArrayList(
                CONFIGURED_SECURITY_QUESTION_OPTIONS
            )
            configuredSecurityQuestionOptions = array ?: ArrayList()
        }
    }

    /**
     * The host must implement both ButtonListener and RegistrationListener. A failed cast is
     * rethrown with a message naming the context. registrationListener is assigned here, before
     * any result callback can use it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            buttonListener = context as ButtonListener
            registrationListener = context as RegistrationListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ButtonListener and RegisterListener")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(REGISTRATION, registration)
        outState.putString(OLD_USERNAME, oldUsername)
        outState.putBoolean(RECOVERY_MODE, isRecoveringCredentials)
        outState.putParcelable(REGISTRATION_PARAMETERS, registrationParameters)

        // The spinner answers are copied into the answer bundles before the bundles are saved.
        // Because keys are question names, two spinners on the same question keep only the later
        // text.
        populateBundleWithAnswers(enteredSecurityQuestionAnswers, securityQuestionSpinners)
        populateBundleWithAnswers(enteredHintQuestionAnswers, hintQuestionSpinners)

        outState.putInt(NUMBER_OF_SECURITY_QUESTIONS_REQUIRED, numberOfSecurityQuestionsRequired)
        outState.putStringArrayList(
            CONFIGURED_SECURITY_QUESTION_OPTIONS,
            ArrayList(configuredSecurityQuestionOptions)
        )
        outState.putBundle(ENTERED_SECURITY_QUESTION_ANSWERS, enteredSecurityQuestionAnswers)
        outState.putBundle(ENTERED_HINT_QUESTION_ANSWERS, enteredHintQuestionAnswers)
        // This literal key equals CURRENT_VIEW_ID, which onCreateView reads to show the same
        // loading-indicator child again.
        outState.putInt(
            "currentViewId",
            loadingIndicator.currentViewId
        )

        super.onSaveInstanceState(outState)
    }

    override fun getPageName(): String? = UtilAnalytics.buildPageView("welcome", "register")

    /**
     * track click event to continue with registration
     */
    private fun trackRegisterClicked() { // track the click event
        trackButtonClickWithPageData("Continue Button Clicked")
    }

    /**
     * Runs once the parameters are known: straight from onViewCreated, or after the parameters
     * task finishes. The order matters. Counts and options come first, then the hint section and
     * the spinners, then the buttons. doOldCredentialsRegisterAction and the click listeners below
     * both use continueButton, which only addButtons creates.
     */
    private fun initialize() {
        val isAddingNewCredentials = oldUsername.isBlank()
        numberOfSecurityQuestionsRequired = getNumberOfSecurityQuestionsRequired()
        configuredSecurityQuestionOptions = getConfiguredSecurityQuestionOptions()

        val hintQuestionsContainer = requireView().findViewById<LinearLayout>(R.id.hint_questions_container)
        // Prompt for new hint questions; else, when setting up new credentials, hide the hint
        // section.
        if (promptUserToSelectNewHintQuestions()) {
            // Worked example: the parameters ask for 3 hint questions and the user already has 1,
            // giving 2 new hint spinners. A zero or negative difference is clamped to 0.
            val numberOfQuestionsNeeded= registrationParameters?.numberOfHintQuestionsToPrompt ?: 0
            val maxAvailableQuestions = availableSecurityFields.hintQuestions.size
            val numQuestionsToPrompt = numberOfQuestionsNeeded - maxAvailableQuestions
            hintQuestionsContainer.visibility = View.VISIBLE
            numberOfHintQuestionsToPrompt = if ((numQuestionsToPrompt > 0)) numQuestionsToPrompt else 0
            hintQuestionsSectionTitleTextView = requireView().findViewById(R.id.registration_hint_questions_section_title)
            setHintQuestionsSectionTitle()
        }
        else if(isAddingNewCredentials){
            hintQuestionsContainer.visibility = View.GONE
        }
        if (isAddingNewCredentials) { //If the user is not recovering credentials they will be adding new security questions
            setupSecurityChecks()
        }
        else {
            // In the old-credentials path only the hint list is set up. With
            // numberOfHintQuestionsToPrompt still 0 it is empty, and the security section title is
            // hidden.
            setupHintQuestionList()
            securityQuestionsTitle.visibility = View.GONE
        }

        // The button row goes under the hint table whenever the hint container is not GONE, and
        // under the security table otherwise.
        var buttonsContainer = requireView().findViewById<LinearLayout>(R.id.security_questions)
        if(hintQuestionsContainer.visibility != View.GONE){
            buttonsContainer = requireView().findViewById<LinearLayout>(R.id.hint_questions)
        }
        this.addButtons(buttonsContainer)

        // With an old username and no hint questions to choose, the old credentials are submitted
        // right away, once the buttons exist.
        if (!isAddingNewCredentials && !promptUserToSelectNewHintQuestions()) {
            val email = registration.emailAddress
            val password = registration.password
            val hintAnswerMap = registration.hintAnswerMap
            doOldCredentialsRegisterAction(SimpleRegistrationSubmission(email,  oldUsername, password, hintAnswerMap))
        }

        // These three maps are created once and handed to getRegistrationSubmission. The continue
        // handler clears and refills the same instances on each click instead of creating new
        // ones.
        val securityFieldAnswerMap = HashMap<SecurityField, String?>()
        val existingHintQuestionAnswerMap =  HashMap<String, String>()
        val newlyAddedHintQuestionAnswerMap = HashMap<String?, String?>()
        val registrationSubmission = getRegistrationSubmission(
            securityFieldAnswerMap,
            existingHintQuestionAnswerMap,
            newlyAddedHintQuestionAnswerMap
        )
        setupObservers(registrationSubmission)
        // New hint answers are collected first and security answers second; the full submission
        // goes out only if both pass. If it doesn't but an old username is set, only the hint
        // answers are checked, and the old credentials are sent instead. With no security
        // spinners, the security check passes only when the required count is 0.
        this.continueButton.setOnClickListener(View.OnClickListener { view ->
            securityFieldAnswerMap.clear()
            existingHintQuestionAnswerMap.clear()
            newlyAddedHintQuestionAnswerMap.clear()
            UtilUI.hideKeyboard(context, getView())
            val newHintQuestionsVerified = verifyNewHintQuestions(newlyAddedHintQuestionAnswerMap)

            // True when no new hint questions are being prompted, or when every prompted hint
            // question has an answer.
            val hintQuestionsVerified = !(promptUserToSelectNewHintQuestions() && !newHintQuestionsVerified)

            if (verifySecurityQuestions(securityFieldAnswerMap, existingHintQuestionAnswerMap) && hintQuestionsVerified) {
                trackRegisterClicked()
                doRegisterAction(registrationSubmission)
            }
            else if (oldUsername.isNotBlank()  && verifyHintQuestions()) {
                trackRegisterClicked()
                val email = registration.emailAddress
                val password = registration.password
                val hintAnswerMap = registration.hintAnswerMap
                doOldCredentialsRegisterAction(SimpleRegistrationSubmission(email,  oldUsername, password, hintAnswerMap))
            }
        })

        // Finishes the host activity. The tap is ignored if the fragment is no longer attached.
        this.cancelButton.setOnClickListener(View.OnClickListener { view: View? ->
            val activity = activity
            if (activity != null) {
                activity.finish()
            }
        })
    }

    /**
     * Builds a horizontal row of cancel, a 48dp spacer and continue, and appends it to the given
     * section. The dp values become pixels through display density; at density 2.0, the 40dp top
     * padding becomes 80px. Without an attached activity nothing is built or added.
     */
    private fun addButtons(layoutToAddButtons: LinearLayout) {
        val layoutParams = TableRow.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val activity = activity
        if(activity != null) {
            val buttonHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                40f,
                activity.resources.displayMetrics
            ).toInt()
            val buttonBottomPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                15f,
                activity.resources.displayMetrics
            ).toInt()
            val buttonLeftRightPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                activity.resources.displayMetrics
            ).toInt()

            cancelButton = Button(activity)
            continueButton = Button(activity)

            createButtons(cancelButton, continueButton)

            val spaceBetweenButtons = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                48f,
                activity.resources.displayMetrics
            ).toInt()

            val buttonSpace = LinearLayout(activity)
            // The spacer is 48dp wide and 0 high. It only separates the two buttons.
            buttonSpace.layoutParams = TableRow.LayoutParams(spaceBetweenButtons, 0)

            val buttonContainer = LinearLayout(activity)
            buttonContainer.layoutParams = layoutParams
            buttonContainer.setPadding(
                buttonLeftRightPadding,
                buttonHeight,
                buttonLeftRightPadding,
                buttonBottomPadding
            )
            buttonContainer.gravity = Gravity.CENTER_HORIZONTAL
            buttonContainer.orientation = LinearLayout.HORIZONTAL

            buttonContainer.addView(cancelButton)
            buttonContainer.addView(buttonSpace)
            buttonContainer.addView(continueButton)
            layoutToAddButtons.addView(buttonContainer)
        }
    }

    /**
     * loadingIndicator must be bound here, because onSaveInstanceState and the observers use it.
     * On recreation, it is switched back to the child it showed at save time.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view =
            inflater.inflate(R.layout.fragment_registration_review, container, false)
        loadingIndicator = view.findViewById(R.id.registration_review_loading_indicator)

        if (savedInstanceState != null) {
            loadingIndicator.showView(
                savedInstanceState.getInt(
                    CURRENT_VIEW_ID
                )
            )
        }

        securityQuestionsTitle = view.findViewById(R.id.registration_security_questions_section_title)
        questionsContainer = view.findViewById(R.id.questions_container)

        securityQuestionsTable = view.findViewById(R.id.security_questions)
        hintQuestionsTable = view.findViewById(R.id.hint_questions)
        val scrollView = view.findViewById<View>(R.id.scroll_view)
        scrollView.setupToHandleBottomPaddingInsets()
        return view
    }

    /**
     * Without parameters, the task's events are observed on the view lifecycle before the fetch
     * starts, and the Done event later calls initialize. Otherwise initialize runs at once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(registrationParameters == null) {
            viewModel.liveRegisteredParametersTask.observe(getViewLifecycleOwner()) { event: BackgroundTaskEvent<RegistrationParameters?>? ->
                if (event != null) {
                    handleRegistrationParametersTaskEvent(event)
                }
            }
            viewModel.getRegistrationParameters()
        } else {
            initialize()
        }
    }

    /**
     * Copies the account number, last name, email, system of record and password from the
     * registration, and hands over the three answer maps. It is built once in initialize and sent
     * on every valid continue click. The continue handler refills those maps before each send.
     */
    private fun getRegistrationSubmission(
        securityFieldAnswerMap: HashMap<SecurityField, String?>,
        existingHintQuestionAnswerMap: HashMap<String, String>,
        newlyCompletedHintQuestionAnswerMap: HashMap<String?, String?>,
    ): RegistrationSubmission {
        val registrationSubmission = RegistrationSubmission()
        registrationSubmission.account = registration.accountNumber
        registrationSubmission.lastName = registration.lastName
        registrationSubmission.email = registration.emailAddress
        registrationSubmission.systemOfRecord = registration.systemOfRecord
        registrationSubmission.password = registration.password
        registrationSubmission.securityFieldVerification = SecurityFieldVerification(securityFieldAnswerMap, existingHintQuestionAnswerMap)
        registrationSubmission.hintAnswerMap = newlyCompletedHintQuestionAnswerMap
        return registrationSubmission
    }

    /**
     * Shows the progress view first if an add is already running, such as one still running after
     * recreation. The three lambdas handle, in order, a status name, a throwable and the loading
     * signal.
     */
    private fun setupObservers(registrationSubmission: RegistrationSubmission) {
        showProgressViewIfLoading()
        accountViewModel.getAccountAddedEvent().observe(viewLifecycleOwner, LoadableResourceObserver<String>(
            { registrationStatusString: String? ->
                showContentViewIfDoneLoading()
                if (registrationStatusString != null) {
                    // Enum valueOf throws IllegalArgumentException for a name that is not a
                    // RegistrationStatus constant.
                    val registrationStatus = RegistrationStatus.valueOf(registrationStatusString)
                    var message = ""
                    // Both registered statuses report success and leave the message empty. Every
                    // other status sets a message and reports failure. ACCOUNT_NOT_FOUND and
                    // ACCOUNT_LOCKED share one message, and unlisted statuses get the default
                    // error.
                    when (registrationStatus) {
                        RegistrationStatus.REGISTERED -> {
                            refreshAccountsOfSignedInMember()
                            registrationListener.registerSuccessful(registrationSubmission)
                        }
                        RegistrationStatus.REGISTERED_TEMP_PASSWORD -> {
                            refreshAccountsOfSignedInMember()
                            registrationListener.registerSuccessful(registrationSubmission)
                        }
                        RegistrationStatus.NOT_REGISTERED -> message = getString(R.string.registration_dialog_msg_registration_not_registered)
                        RegistrationStatus.REGISTERED_DIFFERENT_EMAIL -> message = getString(R.string.registration_exception_msg_registration_already_registered)
                        RegistrationStatus.ACCOUNT_NOT_FOUND, RegistrationStatus.ACCOUNT_LOCKED -> message = getString(R.string.registration_dialog_msg_registration_account_not_found)
                        RegistrationStatus.NOT_REGISTERED_EMAIL_IN_USE -> message = getString(R.string.registration_dialog_previously_registered_prompt)
                        else -> message = getString(R.string.registering_dialog_msg_default_error)
                    }
                    // An empty message means success. The registration email is then saved as both
                    // the last-used and the current email. Both puts share one editor, so the
                    // single apply commits both.
                    if (message.isNotEmpty()) {
                        registrationListener.registerFailed(DataProviderException(message, 50))
                    }
                    else {
                        val editor = preferenceManager.providerPreferences.edit()
                        editor.putString("last_used_email", registration.emailAddress)
                        editor.putString("email", registration.emailAddress).apply()
                    }
                }
            },
            { throwable: Throwable? ->
                showContentViewIfDoneLoading()
                // Every failure is logged and tracked, but only a DataProviderException is passed
                // to the listener. Other throwables end with the content view and no callback.
                if (throwable != null) {
                    Logger.e(
                        RegistrationReviewFragment::class.java,
                        throwable.message,
                        throwable
                    )
                    trackEventWithPageData("registerFailed")
                    if (throwable is DataProviderException) {
                        registrationListener.registerFailed(throwable)
                    }
                }
            },
            {
                loadingIndicator.showProgressView()
            }
        ))
    }

    /**
     * A signed-in member's accounts now include the registered one. A new member registering from
     * the log-in screen has no session, so there is nothing to refresh.
     */
    private fun refreshAccountsOfSignedInMember() {
        if ((activity as? BaseActivity)?.isLoggedIn == true) {
            accountViewModel.getAccounts(true)
        }
    }

    /**
     * Shows progress and starts the add. The outcome arrives through the observer set up in
     * setupObservers.
     */
    open fun doRegisterAction(registrationSubmission: RegistrationSubmission) {
            loadingIndicator.showProgressView()
            accountViewModel.add(registrationSubmission)
    }
    /**
     * Also hides the continue button and the questions container while the old credentials are
     * sent. This class never shows them again.
     */
    open fun doOldCredentialsRegisterAction(registrationSubmission: SimpleRegistrationSubmission) {
            loadingIndicator.showProgressView()
            accountViewModel.addOldCredentials(registrationSubmission)
            continueButton.setVisibility(View.GONE)
            questionsContainer.visibility = View.GONE
    }

    /**
     * Builds one spinner per required security question. If fewer questions can be offered than
     * are required (for example, 3 required but only PIN and ZIP verifiable), it adds
     * RegistrationNotAllowedFragment and builds no spinners. The hint list is then set up when new
     * hint questions are prompted.
     */
    private fun setupSecurityChecks() {
        if (securityQuestionSpinners.isEmpty()) {
            securityQuestionSpinners = ArrayList(numberOfSecurityQuestionsRequired)
        }
        val allSecurityQuestions = buildSecurityQuestionList(configuredSecurityQuestionOptions)
        if (allSecurityQuestions.size < numberOfSecurityQuestionsRequired) {
            parentFragmentManager.beginTransaction()
                .add(
                    RegistrationNotAllowedFragment(),
                    RegistrationNotAllowedFragment::class.java.name
                )
                .commit()
        } else {
            for (i in 0 until numberOfSecurityQuestionsRequired) {
                var questionSpinner: SecurityQuestionSpinner
                // When SSN is required, the first spinner offers only SSN. If SSN is not among the
                // account's available security fields, buildSecurityQuestionList returns an empty
                // list for it.
                if ((i == 0 && registrationParameters != null && registrationParameters!!.isSsnRequired)) {
                    val ssnQuestion = listOf("SSN")
                    val questionList = buildSecurityQuestionList(ssnQuestion)
                    questionSpinner =
                        buildQuestionSpinner(questionList, RegistrationQuestionType.SECURITY)
                } else {
                    questionSpinner = buildQuestionSpinner(allSecurityQuestions, RegistrationQuestionType.SECURITY)
                }
                securityQuestionSpinners.add(questionSpinner)
            }
        }
    // now set up the hint first hint question list.
        if(promptUserToSelectNewHintQuestions()){
            setupHintQuestionList()
        }
    }

    /**
     * Builds numberOfHintQuestionsToPrompt spinners. Each offers the reference hint questions the
     * user has not already set up. A count of 0 builds none.
     */
    private fun setupHintQuestionList() {
        if (hintQuestionSpinners.isEmpty()) {
            hintQuestionSpinners = ArrayList(numberOfHintQuestionsToPrompt)
        }
        val availableHintQuestions = availableSecurityFields.hintQuestionRefMap
        val allHintQuestions = buildHintQuestionsList(availableHintQuestions)
        for (i in 0 until numberOfHintQuestionsToPrompt) {
            hintQuestionSpinners.add(
                buildQuestionSpinner(allHintQuestions, RegistrationQuestionType.HINT)
            )
        }
    }

    /**
     * Picks the plural form for the prompted count, so a single question and several questions get
     * different titles.
     */
    private fun setHintQuestionsSectionTitle() {
        val quantityString = resources.getQuantityString(
            R.plurals.registration_text_choose_security_questions_section,
            numberOfHintQuestionsToPrompt
        )
        hintQuestionsSectionTitleTextView.text = quantityString
    }

    /**
     * Turns the configured codes into Question rows in their configured order. It skips codes that
     * isQuestionVerifiable rejects, which include "HINT" itself, and uses cpniPasswordLabel as the
     * CPNI text. An exact "HINT" entry then appends the user's existing hint questions at the end,
     * wherever HINT sits in the list. Their text comes from the reference map and is null for a
     * code the map lacks.
     */
    fun buildSecurityQuestionList(configuredSecurityQuestions: List<String>): MutableList<Question> {
        val allQuestions = ArrayList<Question>()

        for (name in configuredSecurityQuestions) {
            if (this.isQuestionVerifiable(name)) {
                val question = StaticSecurityQuestions.getQuestion(name)

                var questionText: String? = question.questionText
                if (StaticSecurityQuestions.CPNI === question) {
                    questionText = cpniPasswordLabel
                }
                allQuestions.add(Question(question.name, questionText))
            }
        }
        if(configuredSecurityQuestions.contains("HINT")){
            val availableHintQuestions = availableSecurityFields.hintQuestions
            val allHintQuestions = availableSecurityFields.hintQuestionRefMap
            for (hintQuestion in availableHintQuestions) {
                val hintQuestionText = allHintQuestions[hintQuestion]
                allQuestions.add(Question(hintQuestion, hintQuestionText))
            }
        }
        return allQuestions
    }

    /**
     * Returns the reference hint questions minus any already in the user's hint list. For example,
     * a reference of A, B and C with B already set up gives A and C. The filter always uses the
     * account's own hint list, whatever map is passed. Order follows HashMap iteration, which is
     * unspecified.
     */
    fun buildHintQuestionsList(hintQuestions : MutableMap<String,String>) : MutableList<Question>{
        var allHintQuestionsRefMap = hintQuestions
        val enteredHintQuestions = availableSecurityFields.hintQuestions
        val filteredHintQuestionsMap = HashMap<String,String>()
        for ((hintQuestionKey , hintQuestionValue) in allHintQuestionsRefMap) {
            if(!enteredHintQuestions.contains(hintQuestionKey)){
                filteredHintQuestionsMap[hintQuestionKey] = hintQuestionValue
            }
        }

        val formattedAllHintQuestions = ArrayList<Question>()
        for ((hintQuestionKey , hintQuestionValue) in filteredHintQuestionsMap) {
            formattedAllHintQuestions.add(Question(hintQuestionKey, hintQuestionValue))
        }

        return formattedAllHintQuestions
    }

    /**
     * True only when the code names one of the listed fields, ignoring case, and that field is
     * among the account's available security fields. For example, "zip" with ZIP available gives
     * true, while "HINT", an unknown code, or a field the account lacks gives false. "BILL" maps
     * to BILL_AMOUNT and "BDAY" to BIRTHDAY.
     */
    fun isQuestionVerifiable(securityQuestionType: String): Boolean {
        val securityFields = availableSecurityFields.securityFields

        when {
            "SSN".isSecurityField(securityQuestionType, securityFields, SecurityField.SSN) -> {
                return true
            }
            "PIN".isSecurityField(securityQuestionType, securityFields, SecurityField.PIN) -> {
                return true
            }
            "BDAY".isSecurityField(securityQuestionType, securityFields, SecurityField.BIRTHDAY) -> {
                return true
            }
            "CPNI".isSecurityField(securityQuestionType, securityFields, SecurityField.CPNI_PASSWORD) -> {
                return true
            }
            "BILL".isSecurityField(securityQuestionType, securityFields, SecurityField.BILL_AMOUNT) -> {
                return true
            }
            "ZIP".isSecurityField(securityQuestionType, securityFields, SecurityField.ZIP) -> {
                return true
            }
            "POSTALCODE".isSecurityField(securityQuestionType, securityFields, SecurityField.POSTAL_CODE) -> {
                return true
            }
            "BILLING_ZIP".isSecurityField(securityQuestionType, securityFields, SecurityField.BILLING_ZIP) -> {
                return true
            }
            "SERVICE_ADDRESS_ZIP".isSecurityField(securityQuestionType, securityFields, SecurityField.SERVICE_ADDRESS_ZIP) -> {
                return true
            }
            "BILLING_POSTAL_CODE".isSecurityField(securityQuestionType, securityFields, SecurityField.BILLING_POSTAL_CODE) -> {
                return true
            }
            "SERVICE_ADDRESS_POSTAL_CODE".isSecurityField(securityQuestionType, securityFields, SecurityField.SERVICE_ADDRESS_POSTAL_CODE) -> {
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * The receiver is the code to match. It must equal the question type, ignoring case, and its
     * field must be in the set.
     */
    private fun String.isSecurityField(securityQuestionType: String?, securityFields: MutableSet<SecurityField>, securityField: SecurityField): Boolean{
        return this.equals(securityQuestionType, ignoreCase = true) && securityFields.contains(securityField)
    }

    private fun rebuildSecurityQuestionSpinners() {
        val allSecurityQuestions = buildSecurityQuestionList(configuredSecurityQuestionOptions)
        rebuildQuestionSpinners(securityQuestionSpinners, allSecurityQuestions)
    }

    private fun rebuildHintQuestionSpinners() {
        val availableHintQuestions = availableSecurityFields.hintQuestionRefMap
        val allHintQuestions = buildHintQuestionsList(availableHintQuestions)
        rebuildQuestionSpinners(hintQuestionSpinners, allHintQuestions)
    }

    /**
     * For each spinner, removes from its choices every question equal to one currently selected in
     * the other spinners of the same list, while keeping its own selection. For example, with PIN,
     * ZIP and BDAY selected out of PIN, ZIP, BDAY and SSN, the first spinner is offered PIN and
     * SSN. Spinner index 0 is skipped whenever SSN is required, in whichever list is passed, hint
     * spinners included.
     */
    private fun rebuildQuestionSpinners(securityQuestionSpinners : List<SecurityQuestionSpinner>?, allQuestions : MutableList<Question>){
        if (securityQuestionSpinners != null) {
            val numberOfSecurityQuestionSpinners = securityQuestionSpinners.size
            for (iSpinners in 0 until numberOfSecurityQuestionSpinners) {
                val questionSpinner = securityQuestionSpinners[iSpinners]
                val questionsToExclude = ArrayList<Question>()
                for (spinnerToCheckAgainst in securityQuestionSpinners) {
                    if (questionSpinner != spinnerToCheckAgainst) {
                        val question = spinnerToCheckAgainst.selectedQuestion
                        if (question != null) {
                            questionsToExclude.add(question)
                        }
                    }
                }
                if (iSpinners != 0 || registrationParameters == null || !registrationParameters!!.isSsnRequired) {
                    // Each spinner gets its own copy of the full list, so its removals do not
                    // shrink the next spinner's choices.
                    alterSpinnerWithExcludedQuestions(
                        questionSpinner,
                        questionsToExclude,
                        ArrayList(allQuestions)
                    )
                }
            }
        }
    }

    /**
     * Reads the current selection before swapping adapters so it can be restored afterwards at its
     * new index. The position tag is written before setSelection(i, false). QuestionListener then
     * sees a matching position and does not start another rebuild.
     */
    private fun alterSpinnerWithExcludedQuestions(
        question: SecurityQuestionSpinner,
        excludedQuestions: MutableList<Question>,
        allQuestions: MutableList<Question>
    ) {
        val selectedQuestion = question.selectedQuestion
        allQuestions.removeAll(excludedQuestions)
        val adapter = RegistrationAdapter(activity, allQuestions)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        question.setAdapter(adapter)

        if (selectedQuestion != null) {
            for (i in 0 until adapter.count) {
                if (selectedQuestion == adapter.getItem(i)) {
                    question.spinner.setTag(R.id.position, i)
                    question.spinner.setSelection(i, false)
                    // reset is false, so the existing input is kept. Only its type, length and any
                    // saved answer are applied again.
                    buildInputType(question, question.selectedQuestion, false);
                }
            }
        }
    }

    /**
     * Sets up the answer field for the chosen question. reset=true (on a real selection change)
     * asks the spinner for a new input first. SSN and BDAY take 4 digits, the US ZIP codes 5
     * digits, postal codes 6 characters and CPNI 30. Everything else, PIN and BILL included, takes
     * text up to 50. The CPNI and postal-code branches leave the input type as it was.
     */
    private fun buildInputType(spinner: SecurityQuestionSpinner, selectedQuestion: Question, reset: Boolean) {
        val questionName = selectedQuestion.questionName

        if(reset) {
            spinner.addEditText(activity)
        }

        when (questionName) {
            "BDAY", "SSN" -> {
                spinner.inputType = InputType.TYPE_CLASS_NUMBER
                spinner.maxLength = 4
            }
            "CPNI" -> {
                spinner.maxLength = 30
            }
            "ZIP", "BILLING_ZIP", "SERVICE_ADDRESS_ZIP", -> {
                spinner.inputType = InputType.TYPE_CLASS_NUMBER
                spinner.maxLength = 5
            }
            "POSTALCODE", "BILLING_POSTAL_CODE", "SERVICE_ADDRESS_POSTAL_CODE" ->{
                spinner.maxLength = 6
            }
            else -> {
                spinner.maxLength = 50
                spinner.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
        // A saved security answer wins over a saved hint answer with the same question name.
        if (enteredSecurityQuestionAnswers.containsKey(selectedQuestion.questionName)) {
            spinner.input.setText(enteredSecurityQuestionAnswers.getString(selectedQuestion.questionName))
        } else if(enteredHintQuestionAnswers.containsKey(selectedQuestion.questionName)){
            spinner.input.setText(enteredHintQuestionAnswers.getString(selectedQuestion.questionName))
        }
    }

    /**
     * Puts the row on the security or the hint table, by type. The QuestionListener's init formats
     * the input for the initial selection right away.
     */
    private fun buildQuestionSpinner(questions: MutableList<Question>, questionType: RegistrationQuestionType): SecurityQuestionSpinner {
        val adapter = RegistrationAdapter(activity, questions)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        val tableBasedOnType = if (questionType === RegistrationQuestionType.SECURITY) securityQuestionsTable else hintQuestionsTable
        val spinner = SecurityQuestionSpinner(activity, tableBasedOnType)
        spinner.setAdapter(adapter)

        val questionListener = QuestionListener(spinner, questionType)
        spinner.spinner.onItemSelectedListener = questionListener
        return spinner
    }

    /**
     * Both buttons are 140dp by 20dp, with secondary styling on cancel and primary on continue.
     * Continue reads as register normally and as continue in recovery mode.
     */
    private fun createButtons(cancel: Button, accept: Button) {
        val activity = activity
        if(activity != null) {
            val buttonHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                activity.resources.displayMetrics
            ).toInt()
            val buttonWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                140f,
                activity.resources.displayMetrics
            ).toInt()

            UtilPrimaryColors.setAsSecondaryButton(cancel)
            UtilPrimaryColors.setAsPrimaryButton(accept)

            cancel.width = buttonWidth
            cancel.height = buttonHeight

            cancel.text = activity.getString(R.string.registration_btn_cancel)

            accept.width = buttonWidth
            accept.height = buttonHeight

            if (!isRecoveringCredentials) {
                accept.setText(R.string.registration_btn_register)
            } else {
                accept.setText(R.string.registration_btn_continue)
            }
        }
    }

    /**
     * Starts from the spinner count and subtracts one for each answer that verifyQuestion rejects,
     * while the maps collect the answers that pass. Errors are shown only when too few pass; once
     * enough pass, every error is cleared. Example: 3 spinners, 2 required, one bad answer leaves
     * 2 ≥ 2, so the check passes with no error shown.
     */
    private fun verifySecurityQuestions(securityFieldAnswerMap: MutableMap<SecurityField, String?>, existingHintQuestionsAnswerMap: MutableMap<String, String>) : Boolean{
        var numberOfCompletedSecurityQuestions = securityQuestionSpinners.size

        val securityQuestionSpinnerToErrorMessageMap = HashMap<SecurityQuestionSpinner, String>()
        for (securityQuestions in securityQuestionSpinners) {
            val errorMessage = verifyQuestion(securityQuestions, securityFieldAnswerMap, existingHintQuestionsAnswerMap)
            if (errorMessage.isNotBlank()) {
                securityQuestionSpinnerToErrorMessageMap[securityQuestions] = errorMessage
                numberOfCompletedSecurityQuestions--
            }
        }
        for (securityQuestion in securityQuestionSpinners) {
            val errorMessage =
                if (numberOfCompletedSecurityQuestions < numberOfSecurityQuestionsRequired) securityQuestionSpinnerToErrorMessageMap[securityQuestion] else null
            securityQuestion.setError(errorMessage)
        }

        return numberOfCompletedSecurityQuestions >= numberOfSecurityQuestionsRequired
    }

    /**
     * Same counting as verifySecurityQuestions, for the new hint spinners. Non-empty answers go
     * into the given map under their question names. With no spinners and 0 prompted, the check
     * returns true.
     */
    private fun verifyNewHintQuestions(hintQuestions : MutableMap<String? , String?>) : Boolean{
        var numberOfCompletedSecurityQuestions = hintQuestionSpinners.size

        val hintQuestionSpinnerToErrorMessageMap = HashMap<SecurityQuestionSpinner, String>()
        for (hintQuestionSpinner in hintQuestionSpinners) {
            val question = hintQuestionSpinner.selectedQuestion
            val value: String =
                hintQuestionSpinner.input.text.toString()
            if (!UtilString.isNullOrEmpty(value)) {
                hintQuestions[question.questionName] = value
            } else {
                hintQuestionSpinnerToErrorMessageMap[hintQuestionSpinner] = "Please answer the question."
                numberOfCompletedSecurityQuestions--
            }
        }
        for (hintQuestion in hintQuestionSpinners) {
            val errorMessage = if (numberOfCompletedSecurityQuestions < numberOfHintQuestionsToPrompt) hintQuestionSpinnerToErrorMessageMap[hintQuestion] else null
            hintQuestion.setError(errorMessage)
        }

        return numberOfCompletedSecurityQuestions >= numberOfHintQuestionsToPrompt
    }

    /**
     * Checks one spinner's answer and, if it is valid, stores it under its SecurityField. Hint
     * questions are stored under their question name instead. Returns an error message, which is
     * empty when the answer is valid. With no selection the name is empty and only the last,
     * non-empty check applies.
     */
    fun verifyQuestion(spinner: SecurityQuestionSpinner,
                       securityFieldAnswerMap: MutableMap<SecurityField, String?>,
                       existingHintQuestionsAnswerMap:MutableMap<String, String>): String {
        val question = spinner.selectedQuestion
        val questionName = question?.questionName ?: ""
        val value: String = spinner.input.text.toString()
        var errorMessage = ""

        if ("SSN".equals(questionName, ignoreCase = true)) {
            // The answer must be exactly four digits.
            if (Pattern.compile("^\\d{4}$").matcher(value).matches()) {
                securityFieldAnswerMap[SecurityField.SSN] = value
            }
            else {
                errorMessage = "Please enter the correct SSN."
            }
        }
        else if ("PIN".equals(questionName, ignoreCase = true)) {
            if (!UtilString.isNullOrEmpty(value)) {
                securityFieldAnswerMap[SecurityField.PIN] = value
            }
            else {
                errorMessage = "Please enter the correct pin."
            }
        }
        else if ("BDAY".equals(questionName, ignoreCase = true)) {
            // The answer must be a month from 01 to 12 followed by two digits, such as "0785".
            // "1385" and "785" both fail.
            if (Pattern.compile("^((0[1-9])|(1[0-2]))\\d{2}$").matcher(value).matches()) {
                securityFieldAnswerMap[SecurityField.BIRTHDAY] = value
            }
            else {
                errorMessage = "Please enter the correct birthday."
            }
        }
        else if ("CPNI".equals(questionName, ignoreCase = true)) {
            if (!UtilString.isNullOrEmpty(value)) {
                securityFieldAnswerMap[SecurityField.CPNI_PASSWORD] = value
            }
            else {
                errorMessage = "Please enter the correct " + cpniPasswordLabel + "."
            }
        }
        else if ("BILL".equals(questionName, ignoreCase = true)) {
            if (!UtilString.isNullOrEmpty(value)) {
                // Keeps only digits, minus signs and dots. For example, "$1,234.56" is stored as
                // "1234.56".
                val billAmount = value.replace("[^\\d\\-\\.]".toRegex(), "")
                securityFieldAnswerMap[SecurityField.BILL_AMOUNT] = billAmount
            }
            else {
                errorMessage = "Please enter the proper recent bill amount."
            }
        }
        else if ("ZIP".equals(questionName, ignoreCase = true)) {
            if (UtilInputValidation.validateUsZip(value)) {
                securityFieldAnswerMap[SecurityField.ZIP] = value
            } else {
                errorMessage = "Please enter the correct zip code."
            }
        }
        else if("POSTALCODE".equals(questionName, ignoreCase = true)) {
            // The postal code is validated and stored in upper case. Locale.ROOT keeps the case
            // change independent of the device language.
            val uppercase = value.uppercase(Locale.ROOT)
            if(UtilInputValidation.validateCanadianZip(uppercase)) {
                securityFieldAnswerMap[SecurityField.POSTAL_CODE] = value.uppercase(Locale.ROOT)
            }
            else {
                errorMessage = "Please enter the correct postal code."
            }
        }
        else if ("BILLING_ZIP".equals(questionName, ignoreCase = true)) {
            if (UtilInputValidation.validateUsZip(value)) {
                securityFieldAnswerMap[SecurityField.BILLING_ZIP] = value
            } else {
                errorMessage = "Please enter the correct billing zip code."
            }
        }
        else if("BILLING_POSTAL_CODE".equals(questionName, ignoreCase = true)) {
            val uppercase = value.uppercase(Locale.ROOT)

            if(UtilInputValidation.validateCanadianZip(uppercase)) {
                securityFieldAnswerMap[SecurityField.BILLING_POSTAL_CODE] = value.uppercase(Locale.ROOT)
            }
            else {
                errorMessage = "Please enter the correct billing postal code."
            }
        }
        else if ("SERVICE_ADDRESS_ZIP".equals(questionName, ignoreCase = true)) {
            if (UtilInputValidation.validateUsZip(value)) {
                securityFieldAnswerMap[SecurityField.SERVICE_ADDRESS_ZIP] = value
            } else {
                errorMessage = "Please enter the correct service address zip code."
            }
        }
        else if("SERVICE_ADDRESS_POSTAL_CODE".equals(questionName, ignoreCase = true)) {
            val uppercase = value.uppercase(Locale.ROOT)

            if(UtilInputValidation.validateCanadianZip(uppercase)) {
                securityFieldAnswerMap[SecurityField.SERVICE_ADDRESS_POSTAL_CODE] = value.uppercase(Locale.ROOT)
            }
            else {
                errorMessage = "Please enter the correct service address postal code."
            }
        }
        else if (!UtilString.isNullOrEmpty(value)) {
           existingHintQuestionsAnswerMap[questionName] = value
        }
        else {
            errorMessage = "Please enter the answer."
        }

        return errorMessage
    }

    /**
     * Used in the old-credentials path. It copies each hint answer into registration.hintAnswerMap
     * by question name, creating the map if it is null. It stops at the first blank answer, marks
     * that spinner, and keeps the answers copied so far. Spinners with no selection are skipped.
     */
    private fun verifyHintQuestions() : Boolean {
        for (spinner in hintQuestionSpinners) {
            val question = spinner.selectedQuestion
            if (question != null) {
                val answer = spinner.input.text.toString()
                if(answer.isBlank()){
                   spinner.setError(getString(R.string.registration_validation_msg_invalid_hint_question_answer))
                    return false
                }

                if(registration.hintAnswerMap == null){
                    registration.hintAnswerMap = HashMap<String?, String?>()
                }

                val completedHintQuestions =  registration.hintAnswerMap
                completedHintQuestions[question.questionName] = answer
            }
        }
        return true
    }

    /**
     * True only when "HINT" appears in the securityQuestions string (a substring check), the
     * reference list holds at least as many questions as needed, and the user has fewer than that.
     * Example: 3 needed, 10 in the reference list and 1 already set up gives true. With 3 already
     * set up, or only 2 in the reference list, it gives false.
     */
    protected open fun promptUserToSelectNewHintQuestions() : Boolean{
        val coopHintQuestions = registrationParameters?.securityQuestions?.contains("HINT") ?: false
        val numberOfQuestionsNeeded = registrationParameters?.numberOfHintQuestionsToPrompt ?: 0
        val maxAvailableQuestions = availableSecurityFields.hintQuestionRefMap.size
        val enteredQuestions = availableSecurityFields.hintQuestions.size

        return coopHintQuestions && numberOfQuestionsNeeded <= maxAvailableQuestions && numberOfQuestionsNeeded > enteredQuestions
    }

    /**
     * Returns 0 when no parameters are loaded.
     */
    protected open fun getNumberOfSecurityQuestionsRequired(): Int {
         return registrationParameters?.numberOfSecurityQuestionsRequired ?: 0
    }

    /**
     * When SSN is required and only one question is required, the result is just SSN. Otherwise
     * the comma-separated list (the lost-credentials list when asked for) is used, and a required
     * SSN is moved to the front, or added there if absent. For example, "PIN,SSN,ZIP" with SSN
     * required gives SSN, PIN, ZIP. Without parameters the list is empty.
     */
    protected open fun getConfiguredSecurityQuestionOptions(useLostCredentials : Boolean = false): MutableList<String> {
        val registrationParams = registrationParameters
        registrationParams?.let {
            if(it.isSsnRequired && getNumberOfSecurityQuestionsRequired() == 1) {
                return mutableListOf<String>("SSN")
            }
            else {
                var questionList = if (useLostCredentials) LinkedList(convertToList(it.lostCredentialsSecurityQuestions))
                else LinkedList(convertToList(it.securityQuestions))
                if(it.isSsnRequired){
                    questionList.remove("SSN")
                    questionList.addFirst("SSN")
                }

                return questionList;
            }
        }
        return ArrayList()
    }

    private fun handleRegistrationParametersTaskEvent(event: BackgroundTaskEvent<out RegistrationParameters?>) {
        // Started shows a dialog tagged LOADING_TAG. Done and Error look it up by the same tag
        // to dismiss it.
        if (event == BackgroundTaskEvent.Started) {
            val title = getString(R.string.generic_dialog_msg_loading)
            showProgressView(null, title, (false), (false), LOADING_TAG)
        } else if (event is BackgroundTaskEvent.Done) {
            val dialog = childFragmentManager.findFragmentByTag(LOADING_TAG)
            val progressDialog = dialog as? ProgressDialogFragment
            progressDialog?.dismiss()

            // The result may be null. The counts and options are then worked out again from it
            // before initialize builds the screen.
            registrationParameters = event.result
            numberOfSecurityQuestionsRequired =  getNumberOfSecurityQuestionsRequired()
            configuredSecurityQuestionOptions = getConfiguredSecurityQuestionOptions()
            initialize()
        } else if (event is BackgroundTaskEvent.Error) {
            val dialog = childFragmentManager.findFragmentByTag(LOADING_TAG)
            val progressDialog = dialog as? ProgressDialogFragment
            progressDialog?.dismiss()

            // On error, the error's string resource is shown as a message view. initialize does
            // not run, so no questions or buttons appear.
            val message = getString(event.e.errorRes)
            showMessageView(null, message, true)
        }
    }

    /**
     * Switches to the progress view only while the account view model reports loading.
     */
    private fun showProgressViewIfLoading() {
        if (accountViewModel.isLoading()) {
            loadingIndicator.showProgressView()
        }
    }

    /**
     * Returns to the content view only once the account view model no longer reports loading.
     */
    private fun showContentViewIfDoneLoading() {
        if (!accountViewModel.isLoading()) {
            loadingIndicator.showContentView()
        }
    }

    /**
     * Watches one spinner. Its init formats the input for the initial selection. On a real change
     * it rebuilds all spinners of its type to update the exclusions, then gives this spinner a new
     * input for the new question and focuses it.
     */
    private inner class QuestionListener(
        private val question: SecurityQuestionSpinner,
        private val registrationQuestionType: RegistrationQuestionType
    ) : AdapterView.OnItemSelectedListener{
        init {
            val selectedQuestion = question.selectedQuestion
            buildInputType(question, selectedQuestion, true)
        }
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            val oldPosition = parent.getTag(R.id.position)
            // A position equal to the R.id.position tag means the rebuild itself made the
            // selection, so it is ignored to avoid rebuilding again. The tag is only ever set to
            // an Int index, in alterSpinnerWithExcludedQuestions.
            if (oldPosition == null || oldPosition as Int != position) {
                rebuildSpinners()

                val selectedQuestion = parent.getItemAtPosition(position) as Question
                buildInputType(question, selectedQuestion, true);
                question.input.requestFocus()
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {
            // Do nothing.
        }

        private fun rebuildSpinners() {
            if (registrationQuestionType === RegistrationQuestionType.HINT){
                rebuildHintQuestionSpinners()
            }
            else if (registrationQuestionType === RegistrationQuestionType.SECURITY){
                rebuildSecurityQuestionSpinners()
            }
        }
    }

    companion object {
        private const val REGISTRATION_PARAMETERS = "registrationParameters"
        private const val CURRENT_VIEW_ID = "currentViewId"
        private const val NUMBER_OF_SECURITY_QUESTIONS_REQUIRED = "numberOfSecurityQuestionsRequired"
        private const val CONFIGURED_SECURITY_QUESTION_OPTIONS = "configuredSecurityQuestionOptions"
        private const val ENTERED_SECURITY_QUESTION_ANSWERS = "enteredSecurityQuestionAnswers"
        private const val ENTERED_HINT_QUESTION_ANSWERS = "enteredHintQuestionAnswers"
        const val REGISTRATION: String = "registration"
        const val OLD_USERNAME: String = "oldUsername"
        const val RECOVERY_MODE : String = "recoveryMode"
        const val CREDENTIAL_RECOVERY : Boolean = true

        /**
         * Rejects a null registration up front, since onCreate needs it. RECOVERY_MODE is not put,
         * so instances made here start with recovery off.
         */
        fun newInstance(registration: Registration?, oldUsername : String = ""): RegistrationReviewFragment {
            if (registration == null) {
                throw IllegalArgumentException("parameter Registration must not be null")
            }
            val instance = RegistrationReviewFragment()
            val args = Bundle()
            args.putParcelable(REGISTRATION, registration)
            args.putString(OLD_USERNAME, oldUsername)
            instance.setArguments(args)
            return instance
        }

        /**
         * Writes each spinner's current text under its question name. Entries for questions that
         * are no longer selected stay in the bundle.
         */
        private fun populateBundleWithAnswers(
            bundle: Bundle,
            spinners: MutableList<SecurityQuestionSpinner>?
        ) {
            if (spinners != null) {
                for (spinner in spinners) {
                    bundle.putString(
                        spinner.selectedQuestion.questionName,
                        spinner.input.text.toString()
                    )
                }
            }
        }
        /**
         * Splits a comma-separated string and drops blank pieces. Pieces are not trimmed, so "
         * PIN" keeps its space. Null or empty input gives an empty list, and "SSN,,PIN" gives SSN
         * and PIN.
         */
        @JvmStatic
        fun convertToList(csv: String?): MutableList<String> {
            return if (csv == null || csv.isEmpty()) ArrayList()
            else {
                var result : MutableList<String> = csv
                    .split(",".toRegex())
                    .filter { it.isNotBlank()}
                    .toMutableList()
                LinkedList(result)
            }
        }
    }
}
