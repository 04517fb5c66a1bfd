/*
 * Shows a confirmation screen for a contact or outage report about one account and service
 * location, where the user can add comments, an outage description, a photo and GPS coordinates,
 * and then sends the report. On first creation the field state comes from the fragment arguments
 * or the hosting activity's intent, and after recreation it comes from the saved bundle; bindData
 * then fills the views. Confirming runs validate, then the GPS decision in confirmBtnClicked, then
 * submit, which waits for the resumed state before sendReport uploads any photo and posts an
 * outage report or a contact record on the IO dispatcher. Permission and activity results arrive
 * through the deprecated callbacks and lead back into startCameraActivity, a location request or
 * the photo loaders. The view model's UiState drives the loading view, the terms dialog and the
 * error dialogs.
 */
package coop.nisc.android.core.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.whenResumed

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.location.NiscLocationManager
import coop.nisc.android.core.pojo.InvalidAuthException
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.payment.AccountHolder
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.cache.OutagesInMemCache
import coop.nisc.android.core.server.provider.ContactProvider
import coop.nisc.android.core.server.provider.OutageProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.adapter.NiscSpinnerAdapter
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.ui.dialog.ProgressDialogFragment
import coop.nisc.android.core.ui.dialog.TermsAndConditionsDialogFragment
import coop.nisc.android.core.ui.widget.CustomSwitch
import coop.nisc.android.core.ui.widget.HintSpinner
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilCollection
import coop.nisc.android.core.util.UtilFile
import coop.nisc.android.core.util.UtilHtml
import coop.nisc.android.core.util.UtilLocation
import coop.nisc.android.core.util.UtilPermission
import coop.nisc.android.core.util.UtilPhoto
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.fragment.SendContactConfirmationViewModel

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The host activity must implement SubmissionCanceledListener, which onAttach enforces; location
 * fixes and terms dialog button clicks reach this fragment through the two interfaces it
 * implements.
 */
class SendContactConfirmationFragment : BaseFragment(),
    TermsAndConditionsDialogFragment.OnTermsAndConditionsButtonClickedListener, NiscLocationManager.LocationReceivedListener {
    /**
     * Created lazily on first access; the factory takes the contact option and call-back number
     * read from the arguments.
     */
    private val viewModel: SendContactConfirmationViewModel by viewModels {
        SendContactConfirmationViewModel.Factory(contactOption, callBackNumber)
    }

    /**
     * Falls back to a default ContactOption when there are no arguments or the key is absent, so
     * the code below never sees null.
     */
    private val contactOption: ContactOption by lazy {
        arguments?.getParcelable<ContactOption>("coop.nisc.android.core.ContactOption") ?: ContactOption()
    }
    /**
     * Null when absent; the outage submission passes it on as is and registers it only when
     * storeCallBackNumber is set and it is non-empty.
     */
    private val callBackNumber: String? by lazy { arguments?.getString("coop.nisc.android.core.callbackNumber") }

    private lateinit var commentsLabel: TextView
    private lateinit var comments: EditText
    private lateinit var providerGroup: TextView
    private lateinit var custName: TextView
    private lateinit var custAddr1: TextView
    private lateinit var custAddr2: TextView
    private lateinit var attachmentContainer: LinearLayout
    private lateinit var outageDescriptionContainer: LinearLayout
    private lateinit var gpsContainer: RelativeLayout
    private lateinit var attachmentLabel: TextView
    private lateinit var pickPhotoContainer: LinearLayout
    private lateinit var takePhotoContainer: LinearLayout
    private lateinit var outageDescriptionSpinner: HintSpinner
    private lateinit var sendGPSCoordsSw: CustomSwitch
    private lateinit var confirmBtn: Button
    private lateinit var cancelBtn: Button
    private lateinit var imagePreview: ImageView
    /**
     * Created in onCreate and cancelled in onPause; a fresh fix is requested in onResume, on a
     * switch toggle and after location permission is granted.
     */
    private var locationManager: NiscLocationManager? = null
    private lateinit var controlWrapper: ScrollView
    private lateinit var selectLocationPrompt: TextView
    private var submissionCanceledListener: SubmissionCanceledListener? = null
    private var account: Account? = null
    private var serviceLocation: ServiceLocation? = null
    /**
     * Built in bindData from the account and the service address; it is also saved and restored
     * with the instance state.
     */
    private var customer: AccountHolder? = null
    /**
     * Last fix passed to onLocationReceived, which may be null; then the report carries no GPS
     * line.
     */
    private var currentLocation: Location? = null
    /**
     * Set by onLocationReceived and cleared whenever a new fix is requested; confirmBtnClicked
     * uses it to choose between sending at once and offering to wait.
     */
    private var locationReceived = false
    /**
     * Records that validate has flagged the missing outage description, so the spinner listener
     * can show the error again when the placeholder is chosen; kept across recreation.
     */
    private var errorVisible = false

    private lateinit var descriptionErrorMessage: TextView

    @Inject
    lateinit var preferenceManager: PreferenceManager
    /**
     * Read from preferenceManager in onCreateView; it holds the recorded permission refusals that
     * neverAskAgainSelected is given.
     */
    private lateinit var providerPreferences: SharedPreferences

    /**
     * Absolute path of the photo to attach. It is set from the arguments, the camera target file
     * or a copied picked image, and it is read by the preview and by sendReport.
     */
    private var imagePath: String? = null

    private var storeCallBackNumber = false
    /**
     * Cleared by the spinner listener on its first event and saved with the instance state.
     */
    private var firstLoad = true
    /**
     * Set when the user chooses to wait for GPS before sending; onLocationReceived or waitForGps
     * then clears it and calls submit. It is saved so the wait survives recreation, and onResume
     * shows the waiting dialog again.
     */
    private var waitingOnGPS = false

    /**
     * Camera output file; its path is copied into imagePath before the camera starts.
     */
    private var imageFile: File? = null
    /**
     * Looked up by tag on every access rather than held, so a dialog the fragment manager restored
     * after recreation is still found.
     */
    private val termsDialog: TermsAndConditionsDialogFragment?
        get() {
            return parentFragmentManager.findFragmentByTag("TermsAndConditionsDialogFragment") as? TermsAndConditionsDialogFragment
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the activity does not implement SubmissionCanceledListener, so
        // cancelBtnClicked always has a listener after attach.
        submissionCanceledListener = try {
            activity as SubmissionCanceledListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement SubmissionCanceledListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationManager = NiscLocationManager()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_send_contact_confirmation, container, false)

        custName = rootView.findViewById(R.id.report_problem_confirm_cust_name)
        providerGroup = rootView.findViewById(R.id.report_problem_confirm_provider_group)
        custAddr1 = rootView.findViewById(R.id.report_problem_confirm_cust_addr_1)
        custAddr2 = rootView.findViewById(R.id.report_problem_confirm_cust_addr_2)
        outageDescriptionContainer = rootView.findViewById(R.id.outage_descriptions_container)
        attachmentContainer = rootView.findViewById(R.id.attachment_container)
        pickPhotoContainer = rootView.findViewById(R.id.pick_photo_container)
        takePhotoContainer = rootView.findViewById(R.id.take_photo_container)
        outageDescriptionSpinner = rootView.findViewById(R.id.outage_descriptions_spinner)
        descriptionErrorMessage = rootView.findViewById(R.id.spinner_error_message)

        comments = rootView.findViewById(R.id.report_problem_confirm_comments)
        commentsLabel = rootView.findViewById(R.id.report_problem_confirm_comments_label)
        gpsContainer = rootView.findViewById(R.id.gps_container)
        sendGPSCoordsSw = rootView.findViewById(R.id.report_problem_confirm_send_gps)
        confirmBtn = rootView.findViewById(R.id.report_problem_confirm_confirm_btn)
        cancelBtn = rootView.findViewById(R.id.report_problem_confirm_cancel_btn)
        attachmentLabel = rootView.findViewById(R.id.report_problem_attachment_label)
        imagePreview = rootView.findViewById(R.id.report_problem_image)
        selectLocationPrompt = rootView.findViewById(R.id.select_location_text)
        controlWrapper = rootView.findViewById(R.id.send_contact_control_wrapper)
        controlWrapper.setupToHandleBottomPaddingInsets()

        // On recreation the saved bundle replaces the arguments as the source of state; the
        // comments text is left to the EditText's own saved view state.
        if (savedInstanceState != null) {
            account = savedInstanceState.getParcelable(ACCOUNT)
            serviceLocation = savedInstanceState.getParcelable(SERVICE_LOCATION)
            customer = savedInstanceState.getParcelable(CUSTOMER)
            imagePath = savedInstanceState.getString(IMAGE_PATH)
            waitingOnGPS = savedInstanceState.getBoolean(WAITING_ON_GPS)
            storeCallBackNumber = savedInstanceState.getBoolean(STORE_CALL_BACK_NUMBER)
            firstLoad = savedInstanceState.getBoolean(FIRST_LOAD)
            errorVisible = savedInstanceState.getBoolean(ERROR_VISIBLE)
        } else {
            // Runs only on first creation, so restored values are not overwritten by the original
            // arguments; it writes into comments, so it must run after the views are found.
            handleIntent()
        }
        // Must come before bindData, which passes providerPreferences to neverAskAgainSelected.
        providerPreferences = preferenceManager.providerPreferences
        addListeners()
        addAdapters()
        // Limits comments to COMMENTS_MAX_LENGTH characters.
        comments.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(COMMENTS_MAX_LENGTH))
        bindData()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collects view model state tied to the view lifecycle, so collection stops below STARTED
        // and restarts with each new view.
        scheduleStateBinding()
        // Reattaches this fragment as listener to a terms dialog restored after recreation;
        // bindTerms only sets the listener on dialogs it creates itself.
        termsDialog?.setOnTermsAndConditionsButtonClickedListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Stops location updates while paused; a pending GPS wait keeps waitingOnGPS set so
        // onResume can restart it.
        locationManager?.cancel(activity)
        // The waiting dialog is removed here because onResume shows a new one while the wait is
        // still pending.
        val loadingTagFragment =
            parentFragmentManager.findFragmentByTag(GPS_LOADING_DIALOG_TAG)
        if (loadingTagFragment != null) {
            parentFragmentManager.beginTransaction().remove(loadingTagFragment).commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Requests a fresh fix only when the user wants GPS, none has arrived yet, location
        // services are on and permission is held.
        if (sendGPSCoordsSw.isChecked && !locationReceived && UtilLocation.isLocationEnabled(activity) && UtilPermission.hasLocationPermission(
                activity
            )
        ) {
            locationManager?.getLocation(activity, this, LOCATION_TIMEOUT_MS)
            locationReceived = false
            // Shows again the waiting dialog that onPause removed.
            if (waitingOnGPS) {
                waitForGps()
            }
        }
    }

    /**
     * Saves the fields that onCreateView restores; the companion key constants must match on both
     * sides.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(ACCOUNT, account)
        outState.putParcelable(SERVICE_LOCATION, serviceLocation)
        outState.putParcelable(CUSTOMER, customer)
        outState.putString(IMAGE_PATH, imagePath)
        outState.putBoolean(WAITING_ON_GPS, waitingOnGPS)
        outState.putBoolean(STORE_CALL_BACK_NUMBER, storeCallBackNumber)
        outState.putBoolean(FIRST_LOAD, firstLoad)
        outState.putBoolean(ERROR_VISIBLE, errorVisible)
        super.onSaveInstanceState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // These request codes must match the ones passed to requestPermissions in
        // startCameraActivity and gpsSwitchChanged.
        when (requestCode) {
            // write storage permission request
            130 -> if (UtilPermission.isPermissionGranted(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    permissions,
                    grantResults
                )
            ) {
                // Storage was granted, but capturing still needs the camera permission, so it is
                // requested next and handled under code 129.
                if (!UtilPermission.hasPermission(activity, Manifest.permission.CAMERA)
                ) {
                    requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        129
                    )
                } else {
                    startCameraActivity()
                }
            }
            // camera permission request
            129 -> if (UtilPermission.isPermissionGranted(
                    Manifest.permission.CAMERA,
                    permissions,
                    grantResults
                )
            ) {
                startCameraActivity()
            }
            // location permission request
            115 -> {
                val fineLocationGranted = UtilPermission.isPermissionGranted(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    permissions,
                    grantResults
                )
                val coarseLocationGranted = UtilPermission.isPermissionGranted(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    permissions,
                    grantResults
                )

                // The switch stays on when either fine or coarse location is granted. For example,
                // with coarse location only, locationPermDenied is false and a fix is still
                // requested.
                val locationPermDenied = !fineLocationGranted && !coarseLocationGranted

                sendGPSCoordsSw.isChecked = !locationPermDenied
                // Records each refused permission in providerPreferences, which
                // neverAskAgainSelected later reads.
                if (!fineLocationGranted) {
                    UtilPermission.setPermissionDenied(
                        providerPreferences,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                }
                if (!coarseLocationGranted) {
                    UtilPermission.setPermissionDenied(
                        providerPreferences,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                }
                if (locationPermDenied) {
                    if (UtilPermission.neverAskAgainSelected(
                            activity,
                            providerPreferences,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {
                        // Disables the switch when further prompts are blocked, since
                        // gpsSwitchChanged could not ask again.
                        sendGPSCoordsSw.isEnabled = false
                    }
                } else if (!UtilLocation.isLocationEnabled(activity)) {
                    // Permission is granted but location services are off, so the user is prompted
                    // to enable them and no fix is requested.
                    callGPSDialog()
                } else {
                    // Cleared before the request so that a fix from an earlier request does not
                    // count as current.
                    locationReceived = false
                    locationManager?.getLocation(activity, this, LOCATION_TIMEOUT_MS)
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Cancelled or failed results go to the superclass and no photo is loaded.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent)
            return
        }
        // A picked photo is copied from its content URI. For the camera code 103, the returned
        // data URI is used first; when the result carries none, the file path stored in imagePath
        // before launch is used.
        when (requestCode) {
            PICK_PHOTO -> loadBitmap(intent?.data)
            // camera capture request
            103 -> loadTakenPicture(intent?.data ?: imagePath?.let { Uri.fromFile(File(it)) })
        }
    }

    /**
     * May be called with null; currentLocation then stays null and the report gets no GPS line,
     * but locationReceived is still set so the fix is not awaited again.
     */
    override fun onLocationReceived(location: Location?) {
        currentLocation = location
        locationReceived = true
        // A pending wait ends with this fix: the waiting dialog is removed and the report is sent.
        if (waitingOnGPS) {
            waitingOnGPS = false
            val loadingTagFragment =
                parentFragmentManager.findFragmentByTag(GPS_LOADING_DIALOG_TAG)
            if (loadingTagFragment != null) {
                parentFragmentManager.beginTransaction().remove(loadingTagFragment).commit()
            }
            submit()
        }
    }

    override fun getPageName(): String {
        return UtilAnalytics.buildPageView("contactUs", "sendConfirmation")
    }

    /**
     * Reads the starting state from the arguments, converted to an intent, or from the activity's
     * intent when there are no arguments. Missing extras leave the fields null and
     * storeCallBackNumber false.
     */
    private fun handleIntent() {
        val intent = if (arguments != null) {
            BaseActivity.fragmentArgumentsToIntent(arguments)
        } else {
            requireActivity().intent
        }

        account = intent.getParcelableExtra("coop.nisc.android.core.Account")
        serviceLocation = intent.getParcelableExtra("coop.nisc.android.core.ServiceLocation")
        imagePath = intent.getStringExtra("coop.nisc.android.core.ImagePath")
        comments.setText(intent.getStringExtra("coop.nisc.android.core.ContactComments"))
        storeCallBackNumber = intent.getBooleanExtra("coop.nisc.android.core.storeCallBackNumber", false)
    }

    private fun scheduleStateBinding() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emitted state is rebound in full; the terms and error parts are passed back
                // to the view model once they have been shown.
                viewModel.uiState.collect { bindState(it) }
            }
        }
    }

    private fun bindState(state: UiState) {
        bindLoading(state.isLoading)
        bindTerms(state.termsRequest)
        bindError(state.error)
    }

    private fun bindLoading(isLoading: Boolean) {
        if (isLoading) {
            showLoadingView()
        } else {
            removeLoadingView()
        }
    }

    private fun bindTerms(terms: TermsAndConditionsSettings?) {
        if (terms != null) {
            // Shown under the same tag that termsDialog looks up, so the dialog can be found again
            // after recreation.
            TermsAndConditionsDialogFragment.newInstance(listOf(terms))
                .apply {
                    show(this@SendContactConfirmationFragment.parentFragmentManager, "TermsAndConditionsDialogFragment")
                    setOnTermsAndConditionsButtonClickedListener(this@SendContactConfirmationFragment)
                }
            viewModel.termsShown()
        }
    }

    private fun bindError(error: DisplayableException?) {
        if (error != null) {
            // Authentication failures get their own dialog; any other error shows its string
            // resource in a generic dialog.
            if (error is InvalidAuthException) {
                showInvalidAuthDialog()
            } else {
                showGenericErrorDialog(getString(error.errorRes))
            }
            viewModel.errorShown()
        }
    }

    private fun bindData() {
        // Copied into locals so the null checks smart-cast. If either value is missing, the form
        // is hidden and the select-location prompt is shown.
        val account = this.account
        val serviceLocation = this.serviceLocation
        if (account == null || serviceLocation == null) {
            selectLocationPrompt.visibility = View.VISIBLE
            controlWrapper.visibility = View.GONE
        } else {
            val address = serviceLocation.address
            providerGroup.text = UtilAccount.buildAccountNumber(this.account)
            // The customer is rebuilt from the account and address on every bind, replacing any
            // value restored from the bundle.
            customer = AccountHolder(account.detail.custName, address.name, null, null, address.city, address.state, address.zip)
            selectLocationPrompt.visibility = View.GONE
            controlWrapper.visibility = View.VISIBLE
        }
        custAddr1.visibility = if (customer == null) View.INVISIBLE else View.VISIBLE
        custAddr2.visibility = if (customer == null) View.INVISIBLE else View.VISIBLE
        if (customer != null) {
            custName.text = customer!!.name
            custAddr1.text = customer!!.address
            // Formats the third line, for example city Ames, state IA and zip 50010 give "Ames, IA
            // 50010".
            custAddr2.text = "${customer!!.city}, ${customer!!.state} ${customer!!.zip}"
        } else {
            custName.setText(R.string.contact_text_loading_accounts)
            custAddr1.text = " "
            custAddr2.text = " "
        }
        // Comments become INVISIBLE rather than GONE when disabled, so they keep their layout
        // space; the GPS and attachment areas are removed entirely.
        commentsLabel.visibility = if (contactOption.enableComments()) View.VISIBLE else View.INVISIBLE
        comments.visibility = if (contactOption.enableComments()) View.VISIBLE else View.INVISIBLE
        gpsContainer.visibility = if (contactOption.enableGps()) View.VISIBLE else View.GONE
        // Disables the switch if the user has blocked further fine location prompts.
        if (UtilPermission.neverAskAgainSelected(
                activity,
                providerPreferences,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            sendGPSCoordsSw.isEnabled = false
        }
        attachmentContainer.visibility = if (contactOption.enableAttachment()) View.VISIBLE else View.GONE
        if (contactOption.enableAttachment()) {
            showImagePreviewIfExists()
        }
    }

    private fun addListeners() {
        // Taking a photo goes straight into the permission chain in startCameraActivity, while
        // picking a photo first checks external storage.
        pickPhotoContainer.setOnClickListener { pickPhotoClicked() }
        takePhotoContainer.setOnClickListener { startCameraActivity() }
        cancelBtn.setOnClickListener { cancelBtnClicked() }
        confirmBtn.setOnClickListener { confirmBtnClicked() }
        sendGPSCoordsSw.setListener(object : CustomSwitch.CustomSwitchListener {
            override fun onCheckedChanged() {
                gpsSwitchChanged()
            }
        })
    }

    private fun addAdapters() {
        // Builds the outage description spinner from the coop settings. The spinner is hidden when
        // there are no descriptions or this option is not an outage report, which leaves its
        // adapter null so validate and submitOutageReport skip it.
        val outageDescriptions = UtilCollection.toArrayList(
            coopConfiguration.settings
                .outageDescriptions
        )
        if (UtilCollection.isNullOrEmpty(outageDescriptions) || !contactOption.isForOutage) {
            outageDescriptionSpinner.visibility = View.GONE
        } else {
            // With two or more descriptions a placeholder is put first so the user must choose; a
            // single description is preselected. For example, ["Power out", "Flicker"] becomes
            // [placeholder, "Power out", "Flicker"] with position 0 selected.
            if (outageDescriptions.size != 1) {
                outageDescriptions.add(
                    0,
                    getString(R.string.service_status_outage_description_select_one)
                )
            }
            outageDescriptionSpinner.visibility = View.VISIBLE
            outageDescriptionSpinner.setSelection(0)
            val adapter = NiscSpinnerAdapter(requireContext(), outageDescriptions, true, true)
            outageDescriptionSpinner.adapter = adapter
            outageDescriptionSpinner.setOnItemSelectListener {
                // the first selection event comes from the initial setup, not from the user
                if (firstLoad) {
                    firstLoad = false
                } else {
                    // Any real choice hides the error; choosing the placeholder again shows it
                    // only if validate has already flagged it.
                    if (outageDescriptionSpinner.selectedItem.toString() != getString(R.string.service_status_outage_description_select_one)) {
                        descriptionErrorMessage.visibility = View.GONE
                        errorVisible = false
                    } else if (errorVisible) {
                        descriptionErrorMessage.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun gpsSwitchChanged() {
        // Only turning the switch on does anything; when it is off, sendReport adds no GPS line
        // even if a fix has arrived.
        if (!sendGPSCoordsSw.isChecked) {
            return
        }
        // With permission, the user is prompted to enable location services if they are off, or a
        // fix is requested otherwise. Without permission, both fine and coarse location are
        // requested unless prompts are blocked, in which case the switch is turned back off.
        if (UtilPermission.hasLocationPermission(activity)) {
            if (!UtilLocation.isLocationEnabled(activity)) {
                callGPSDialog()
            } else {
                locationManager?.getLocation(activity, this, LOCATION_TIMEOUT_MS)
                locationReceived = false
                // If a wait was already pending, the waiting dialog is shown again.
                if (waitingOnGPS) {
                    waitForGps()
                }
            }
        } else if (!UtilPermission.neverAskAgainSelected(
                activity,
                providerPreferences,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                115
            )
        } else {
            sendGPSCoordsSw.isChecked = false
        }
    }

    private fun pickPhotoClicked() {
        trackButtonClickWithPageData("Add Photo")
        // Picking is refused with a message when external storage is not writable.
        if (UtilFile.externalStorageWritable()) {
            startPickPhotoActivity()
        } else {
            showMessageView(
                null,
                getString(R.string.contact_toast_external_storage_unmounted),
                false
            )
        }
    }

    private fun startCameraActivity() {
        // Below Android 10 the capture first needs write storage permission. The chain runs
        // storage (130), then camera (129), then capture (103), and onRequestPermissionsResult
        // resumes each step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !UtilPermission.hasPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                130
            )
        } else if (!UtilPermission.hasPermission(activity, Manifest.permission.CAMERA)
        ) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 129)
        } else {
            val context: Context = requireContext()
            try {
                // An IllegalStateException from creating the file is shown in an error dialog; a
                // null file starts no capture.
                imageFile = UtilPhoto.getNewImageFile()
                if (imageFile != null) {
                    // The path is stored before launch because the camera writes into this file
                    // and onActivityResult may get no data URI. It is also saved with the instance
                    // state in case the fragment is recreated while the camera is open.
                    imagePath = imageFile!!.absolutePath
                    startActivityForResult(UtilPhoto.getTakePhotoIntent(imageFile!!, context), 103)
                }
            } catch (e: IllegalStateException) {
                AlertDialog.Builder(context)
                    .setTitle(getString(R.string.generic_dialog_title_error))
                    .setMessage(e.message)
                    .setNeutralButton(R.string.generic_btn_ok) { dialog_, which_ -> dialog_.dismiss() }
                    .create()
                    .show()
            }
        }
    }

    private fun confirmBtnClicked() {
        if (!validate()) {
            return
        }
        // Once validated: with the switch off the report is sent at once, and with the switch on
        // and a fix it is also sent. With the switch on, location enabled and no fix yet, the user
        // can send now, wait or cancel. With the switch on and location disabled, the user is
        // prompted to enable it.
        if (sendGPSCoordsSw.isChecked && locationReceived) {
            submit()
        } else if (sendGPSCoordsSw.isChecked && UtilLocation.isLocationEnabled(activity) && !locationReceived
        ) {
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.contact_dialog_title_gps_wait)
                .setMessage(R.string.contact_dialog_msg_wait_for_gps)
                .setPositiveButton(
                    R.string.generic_btn_ok
                ) { dialog, which ->
                    dialog.dismiss()
                    submit()
                }
                .setNeutralButton(
                    R.string.contact_dialog_btn_wait
                ) { dialog, which ->
                    dialog.dismiss()
                    // Choosing to wait sets waitingOnGPS, so the next fix in onLocationReceived
                    // sends the report.
                    waitingOnGPS = true
                    waitForGps()
                }
                .setNegativeButton(R.string.generic_btn_cancel) { dialog, which -> dialog.dismiss() }
                .setCancelable(false)
                .show()
        } else if (sendGPSCoordsSw.isChecked && !UtilLocation.isLocationEnabled(activity)) {
            // Nothing is sent here; the user must confirm again after enabling location.
            callGPSDialog()
        } else if (!sendGPSCoordsSw.isChecked) {
            submit()
        }
    }

    private fun cancelBtnClicked() {
        trackButtonClickWithPageData("Cancel Button Clicked")
        // Closing or navigating away is left to the host activity.
        submissionCanceledListener?.onSubmissionCanceled()
    }

    private fun submit() {
        trackButtonClickWithPageData("Submit")
        // Sending is deferred until the fragment is resumed, so a submit triggered while paused,
        // such as a fix arriving off-screen, waits for resume before showing dialogs.
        lifecycleScope.launch(Dispatchers.Main) {
            whenResumed { sendReport() }
        }
    }

    /**
     * Sends the report (the comments, then the GPS position and the photo's id when there are
     * any) as an outage report or a contact record, and shows the result.
     */
    private suspend fun sendReport() {
        // Shown under LOADING_DIALOG_TAG so that showSubmissionDialog can remove it.
        showProgressView(null, getString(R.string.contact_dialog_msg_sending_report), true, false, LOADING_DIALOG_TAG)
        val injector = SmartHubToothpick.getInjector()
        // View values are read on the main thread before the switch to IO.
        val text = comments.text.toString().trim()
        // Empty when the switch is off or no fix has arrived.
        val gps = if (sendGPSCoordsSw.isChecked) getLatitudeAndLongitudeFromLocation() else ""
        val photo = imagePath
        val succeeded = try {
            withContext(Dispatchers.IO) {
                // The photo is uploaded only if the path names an existing file; its bytes are
                // sent as Base64 without line breaks, and the returned id is cited in the report.
                val photoId = photo?.let { File(it) }?.takeIf { it.exists() }?.let {
                    injector.getInstance(ContactProvider::class.java).uploadImage(Base64.encodeToString(it.readBytes(), Base64.NO_WRAP))
                }
                // Empty parts are dropped before the rest is joined with newlines. For example,
                // comments "Line down", no GPS and photo id 42 give "Line down" and "Photo: 42" on
                // two lines, and with nothing at all the report is empty.
                val report = listOf(text, gps, photoId?.let { "Photo: $it" }.orEmpty()).filter { it.isNotEmpty() }.joinToString("\n")
                // Outage options go to the outage provider and all others to contact tracking;
                // each returns whether the submission succeeded.
                if (contactOption.isForOutage) submitOutageReport(report, injector) else submitContactTracking(report, injector)
            }
        } catch (e: DataProviderException) {
            // Only DataProviderException is turned into a failure; other exceptions propagate out
            // of the coroutine.
            false
        }
        // Runs back on the main thread after withContext, so dialogs can be shown.
        showSubmissionDialog(succeeded)
    }

    @Throws(DataProviderException::class)
    private suspend fun submitOutageReport(comments: String, injector: Injector): Boolean {
        // Null when the spinner was never set up; otherwise the selected text, which validate has
        // already checked is not the placeholder.
        val outageDescription =
            if (outageDescriptionSpinner.adapter == null) null else outageDescriptionSpinner.selectedItem as String
        val descriptionToSave: String
        // Combines description and comments. For example, "Power out" with "Tree on line" gives
        // "Power out: Tree on line"; a description alone is sent as is, and with no description
        // only the comments are sent.
        descriptionToSave = if (UtilString.isNullOrEmpty(outageDescription)) {
            comments
        } else {
            if (comments.isNotEmpty()) {
                "$outageDescription: $comments"
            } else {
                outageDescription!!
            }
        }
        val outageProvider = injector.getInstance(OutageProvider::class.java)
        // A missing account number is sent as 0.
        val submitSucceeded = outageProvider.reportOutage(
            account?.summary?.id?.acctNbr ?: 0L,
            callBackNumber,
            serviceLocation?.serviceLocationId?.serviceLocation,
            descriptionToSave
        )
        if (submitSucceeded) {
            // Cached outages are cleared only after a successful report, so later lookups do not
            // reuse entries cached before it.
            injector.getInstance(OutagesInMemCache::class.java).clear()
            // The call-back number is registered only after a successful report, when it was
            // requested and is non-empty, together with the stored email (empty if absent).
            if (storeCallBackNumber && !UtilString.isNullOrEmpty(callBackNumber)) {
                outageProvider.registerCallBackNumber(
                    callBackNumber,
                    injector.getInstance(SharedPreferences::class.java).getString("email", "")
                )
            }
        }
        return submitSucceeded
    }

    @Throws(DataProviderException::class)
    private suspend fun submitContactTracking(comments: String, injector: Injector): Boolean {
        val contactTrackingUser = contactOption.contactTrackingUser
        val reason = contactOption.reason
        // Sets the account's system of record on the reason object held by contactOption before
        // sending; with no account it is set to null.
        reason?.systemOfRecord = account?.summary?.id?.systemID?.systemOfRecord

        // The report text is sent as the comments, with the single account wrapped in a list.
        return injector.getInstance(ContactProvider::class.java).add(
            comments,
            reason,
            contactTrackingUser,
            listOf(account)
        )
    }

    private fun validate(): Boolean {
        // No adapter means the outage spinner was never set up, so there is nothing to validate.
        if (outageDescriptionSpinner.adapter == null) {
            return true
        }
        val defaultSpinnerValue =
            getString(R.string.service_status_outage_description_select_one)
        // Fails only for outage reports whose spinner still shows the placeholder; the error is
        // then shown and remembered for the spinner listener.
        return if (contactOption.isForOutage && defaultSpinnerValue == outageDescriptionSpinner.selectedItem) {
            descriptionErrorMessage.visibility = View.VISIBLE
            errorVisible = true
            false
        } else {
            true
        }
    }

    /**
     * "oms" marks an outage type; any other type, including the contactTracking default, gets the
     * generic success title.
     */
    private fun getSuccessTitle(contactType: String): String {
        return getString(
            if ("oms" == contactType) {
                R.string.service_status_subtitle_confirmation
            } else {
                R.string.contact_dialog_title_success
            }
        )
    }

    private fun getSuccessMessage(contactType: String): String {
        return if ("oms" == contactType) {
            // The configured outage message has its HTML tags removed and is trimmed; if nothing
            // remains, the built-in text is used.
            var confirmationMessage = UtilString.thoroughTrim(
                UtilHtml.removeHtmlTags(
                    coopConfiguration.settings.outageConfirmationMessage
                )
            )
            if (UtilString.isNullOrEmpty(confirmationMessage)) {
                confirmationMessage =
                    getString(R.string.contact_dialog_msg_outage_report_success)
            }
            confirmationMessage
        } else {
            // The form message is used as configured, without HTML removal; if it is null or
            // empty, the built-in text is used.
            var submitConfirmationMessage = coopConfiguration.settings.formReceivedMessage
            if (UtilString.isNullOrEmpty(submitConfirmationMessage)) {
                submitConfirmationMessage =
                    getString(R.string.update_billing_save_success)
            }
            submitConfirmationMessage!!
        }
    }

    private fun showSubmissionDialog(reportSucceeded: Boolean) {
        // The sending dialog is removed before either result dialog appears.
        removeProgressView(LOADING_DIALOG_TAG)
        if (reportSucceeded) {
            // A missing type is treated as contactTracking, which gets the non-outage texts.
            val contactType = contactOption.type ?: "contactTracking"
            showMessageView(
                getSuccessTitle(contactType),
                getSuccessMessage(contactType),
                false,
                true,
                true,
                SUCCESS_DIALOG_TAG
            )
        } else {
            val failureMessage = if (contactOption.isForOutage) {
                // Outage reports for accounts whose summary has isDnp set use their own failure
                // text; a missing account or summary counts as not flagged.
                if (account?.summary?.isDnp ?: false) {
                    R.string.contact_dialog_msg_outage_report_failure_dnp
                } else {
                    R.string.contact_dialog_msg_outage_report_failure
                }
            } else {
                R.string.contact_dialog_msg_outage_report_failure
            }
            showMessageView(
                getString(R.string.contact_dialog_title_failure),
                getString(failureMessage),
                false,
                ERROR_DIALOG_TAG
            )
        }
    }

    /**
     * Offers to take or pick a photo and starts the chosen flow, matching the tapped entry by its
     * text.
     */
    private fun getPhotoToSend() {
        val takePhoto = getString(R.string.contact_text_take_photo)
        val pickPhoto = getString(R.string.contact_text_pick_photo)
        val dialogItems: MutableList<String> = ArrayList()
        dialogItems.add(takePhoto)
        dialogItems.add(pickPhoto)
        val builder = AlertDialog.Builder(
            requireActivity()
        )
        builder.setItems(dialogItems.toTypedArray<CharSequence>()) { dialog, whichIndex ->
            val selectionType = dialogItems[whichIndex]
            if (takePhoto == selectionType) {
                startCameraActivity()
            } else if (pickPhoto == selectionType) {
                startPickPhotoActivity()
            }
        }
        builder.show()
    }

    private fun startPickPhotoActivity() {
        // Accepts any image type; the result returns to onActivityResult under PICK_PHOTO.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, PICK_PHOTO)
    }

    private fun waitForGps() {
        // Shows the waiting dialog under GPS_LOADING_DIALOG_TAG, which onLocationReceived and
        // onPause remove; if a fix has already arrived, the report is sent at once instead.
        if (!locationReceived) {
            ProgressDialogFragment
                .newInstance(
                    null,
                    getString(R.string.contact_dialog_waiting_for_gps),
                    false
                )
                .show(parentFragmentManager, GPS_LOADING_DIALOG_TAG)
        } else {
            waitingOnGPS = false
            submit()
        }
    }

    private suspend fun getLatitudeAndLongitudeFromLocation(): String {
        // For example, latitude 40.5 and longitude -95.25 give "GPS: 40.5, -95.25"; no fix gives
        // an empty string, which sendReport drops.
        return if (currentLocation == null) "" else ("GPS: " + currentLocation!!.latitude + ", " + currentLocation!!.longitude)
    }

    private fun callGPSDialog() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let { activity ->
            ConfirmationDialogFragment.newInstance(
                activity.getString(R.string.location_dialog_title_enable_location),
                activity.getString(R.string.location_dialog_msg_enable_location),
                false
            ).show(
                activity.supportFragmentManager,
                "FRAG_ENABLE_LOCATION_TAG"
            )
        }
    }

    fun confirmDialogYesClicked() {
        // Leaves the switch on so onResume can request a fix once location services are on.
        activity?.let { activity ->
            UtilLocation.promptLocationSetting(activity)
        }
    }

    fun confirmDialogNoClicked() {
        // Declining turns GPS off, since no fix can be obtained with location services off.
        sendGPSCoordsSw.isChecked = false
    }

    fun confirmDialogCanceled() {
        sendGPSCoordsSw.isChecked = false
    }

    private fun showImagePreviewIfExists() {
        // Returns early, leaving the preview unchanged, when there is no path or the file does not
        // exist.
        if (imagePath == null) {
            return
        }
        imagePreview.adjustViewBounds = true
        imagePreview.maxHeight = IMAGE_PREVIEW_HEIGHT
        imagePreview.maxWidth = IMAGE_PREVIEW_WIDTH
        val file = File(imagePath!!)
        if (!file.exists()) {
            return
        }
        val options = BitmapFactory.Options()
        options.outHeight = IMAGE_PREVIEW_HEIGHT
        options.outWidth = IMAGE_PREVIEW_WIDTH
        options.inPreferredConfig = Bitmap.Config.RGB_565
        // Decodes at a quarter of each dimension in RGB_565, so a 4000 by 3000 photo becomes 1000
        // by 750; the view then caps the display at 200 by 200.
        options.inSampleSize = 4
        // A file that cannot be decoded leaves the preview unchanged.
        val bitmap = BitmapFactory.decodeFile(imagePath, options) ?: return
        imagePreview.setImageBitmap(bitmap)
        imagePreview.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imagePreview.visibility = View.VISIBLE
        // Tapping the preview offers to replace the photo.
        imagePreview.setOnClickListener {
            trackButtonClickWithPageData("Change Photo")
            if (UtilFile.externalStorageWritable()) {
                getPhotoToSend()
            } else {
                showMessageView(
                    null,
                    getString(R.string.contact_toast_external_storage_unmounted),
                    false
                )
            }
        }
    }

    private fun loadTakenPicture(uri: Uri?) {
        // Copies the image off the main thread while a non-cancelable loading dialog is shown,
        // then replaces imagePath with the copy and refreshes the preview.
        lifecycleScope.launch(Dispatchers.Main) {
            whenResumed {
                val loadingMessage = getString(R.string.contact_text_loading_photo)
                val loadingDialog = AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.generic_dialog_title_loading)
                    .setCancelable(false)
                    .setIcon(R.drawable.spinner)
                    .setMessage(loadingMessage)
                    .show()

                val getImagePathJob = async(Dispatchers.Default) { getImagePathFromUri(uri!!) }
                imagePath = getImagePathJob.await()
                loadingDialog.dismiss()

                showImagePreviewIfExists()
            }
        }
    }

    private fun loadBitmap(uri: Uri?) {
        // Same flow as loadTakenPicture, used for the content URI of a picked image.
        lifecycleScope.launch(Dispatchers.Main) {
            whenResumed {
                val loadingMessage = getString(R.string.contact_text_loading_photo)
                val loadingDialog = AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.generic_dialog_title_loading)
                    .setCancelable(false)
                    .setIcon(R.drawable.spinner)
                    .setMessage(loadingMessage)
                    .show()

                val getImagePathFromUriJob = async(Dispatchers.Default) { getImagePathFromUri(uri!!) }
                imagePath = getImagePathFromUriJob.await()
                loadingDialog.dismiss()

                showImagePreviewIfExists()
            }
        }
    }

    // Copies the picked image into a temporary JPEG; falls back to the URI path on I/O failure
    private suspend fun getImagePathFromUri(uri: Uri): String? {
        return try {
            requireContext().contentResolver.openFileDescriptor(uri, "r").use {
                // An image that cannot be opened or decoded returns the URI's own path, and the
                // preview then appears only if that path is an existing file.
                val image = it?.fileDescriptor?.let { fd -> BitmapFactory.decodeFileDescriptor(fd) } ?: return uri.path
                // Re-encoded at JPEG quality 50, so the photo uploaded later is this copy rather
                // than the original.
                val tempFile = File.createTempFile("tempimagefile_", ".jpg")
                // Both streams are closed by use even if compress throws.
                BufferedOutputStream(FileOutputStream(tempFile)).use { bos ->
                    image.compress(Bitmap.CompressFormat.JPEG, 50, bos)
                    bos.flush()
                }
                tempFile.absolutePath
            }
        } catch (e: IOException) { uri.path }
    }

    override fun onAcceptBtnClicked(termsAndConditions: List<TermsAndConditionsSettings?>?) {
        // Null entries are dropped before acceptance goes to the view model; the dialog is then
        // closed through the tag lookup.
        viewModel.acceptTerms(termsAndConditions?.filterNotNull())
        termsDialog?.dismiss()
    }

    override fun onDeclineBtnClicked(termsAndConditions: List<TermsAndConditionsSettings?>?) {
        // Declining the terms finishes the whole activity, not just this screen.
        activity?.finish()
    }

    companion object {
        /**
         * Tags of the result and sending dialogs, open to tests.
         */
        @VisibleForTesting
        const val ERROR_DIALOG_TAG = "ERROR_DIALOG_TAG"

        @VisibleForTesting
        const val LOADING_DIALOG_TAG = "LOADING_DIALOG_TAG"

        @VisibleForTesting
        const val SUCCESS_DIALOG_TAG = "SUCCESS_DIALOG_TAG"

        /**
         * Bundle keys shared by onSaveInstanceState and onCreateView.
         */
        private const val WAITING_ON_GPS = "waitingOnGps"
        private const val ACCOUNT = "account"
        private const val SERVICE_LOCATION = "serviceLocation"
        private const val CUSTOMER = "customer"
        private const val IMAGE_PATH = "imagePath"
        private const val STORE_CALL_BACK_NUMBER = "storeCallBackNumber"
        private const val CALL_BACK_NUMBER = "callBackNumber"
        private const val FIRST_LOAD = "firstLoad"
        private const val ERROR_VISIBLE = "errorVisible"

        /**
         * Preview bounds in pixels, passed to maxWidth and maxHeight.
         */
        private const val IMAGE_PREVIEW_WIDTH = 200
        private const val IMAGE_PREVIEW_HEIGHT = 200
        private const val COMMENTS_MAX_LENGTH = 1000

        private const val GPS_LOADING_DIALOG_TAG = "GPS_LOADING_DIALOG_TAG"
        /**
         * Time limit passed to each location request, 30 seconds.
         */
        private const val LOCATION_TIMEOUT_MS = 30000L
        /**
         * Request code for the photo picker result.
         */
        private const val PICK_PHOTO = 1

        /**
         * Returns a fragment without arguments, so handleIntent reads the activity's intent and
         * contactOption falls back to a default.
         */
        fun newInstance(): SendContactConfirmationFragment {
            return SendContactConfirmationFragment()
        }
    }

    /**
     * Implemented by the host activity and called when the user cancels the submission.
     */
    interface SubmissionCanceledListener {
        fun onSubmissionCanceled()
    }

    /**
     * isLoading defaults to true, so the loading view shows until the view model emits otherwise;
     * error and termsRequest are one-time signals that bindState shows.
     */
    data class UiState(
        val isLoading: Boolean = true,
        val error: DisplayableException? = null,
        val termsRequest: TermsAndConditionsSettings? = null
    )
}
