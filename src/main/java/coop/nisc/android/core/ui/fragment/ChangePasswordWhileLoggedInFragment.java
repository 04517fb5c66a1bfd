/*
 * Shows a form for setting a new password, checks it against password limits held in
 * RegistrationParameters, and then asks ChangePasswordViewModel to submit it. The limits come from
 * saved state, from getCoopDetail() on a fresh start, or from a view-model fetch whose result
 * arrives through an observer. When the activity intent carries a login response, the screen also
 * checks whether two-factor auth is needed. In that case it chains code resend, message fetch and
 * a code field, and submits through the registering path. Otherwise it uses the logged-in path.
 * Progress, failure and success are reported to the host activity through ChangePasswordListener,
 * and flags and error texts are saved across recreation.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.extensions.preferences.PreferencesExtensionKt;
import coop.nisc.android.core.pojo.userprofile.UserDetails;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.pojo.utility.RegistrationParameters;
import coop.nisc.android.core.server.provider.DefaultImageProvider;
import coop.nisc.android.core.server.response.LoginResponse;
import coop.nisc.android.core.ui.dialog.ProgressDialogFragment;
import coop.nisc.android.core.ui.widget.FloatingEditText;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilAuth;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilObject;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;
import coop.nisc.android.core.viewmodel.TwoFactorAuthViewModel;
import coop.nisc.android.core.viewmodel.fragment.ChangePasswordViewModel;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The host activity must implement the nested ChangePasswordListener, because onAttach casts it
 * and the change-password observers call it.
 */
public class ChangePasswordWhileLoggedInFragment extends BaseFragment {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate. The login response
     * uses a literal key instead, the same one read from the activity intent extra.
     */
    private static final String REGISTRATION_PARAMETERS = "registrationParameters";
    private static final String PASSWORD_ERROR_MESSAGE = "passwordErrorMessage";
    private static final String CONFIRM_PASSWORD_ERROR_MESSAGE = "confirmPasswordErrorMessage";
    private static final String AUTHENTICATION_ERROR_MESSAGE = "authenticationErrorMessage";
    private static final String TWO_FACTOR_MESSAGE = "twoFactorMessage";
    private static final String USER_DETAILS = "userDetails";
    private static final String LOADING = "loading";
    private static final String REQUIRES_TWO_FACTOR = "requiresTwoFactor";

    /**
     * Tag under which the registration-parameters progress dialog is shown, so the Done and Error
     * branches can find and dismiss it in the child fragment manager.
     */
    private static final String LOADING_TAG = "loadingDialog";

    private FloatingEditText newPassword;
    private FloatingEditText newPasswordConfirm;
    private FloatingEditText twoFactorCodeView;
    private Button changePasswordBtn;
    private Button cancelButton;
    private ViewGroup twoFactorCont;
    private TextView twoFactorMessageView;

    private RegistrationParameters registrationParameters;
    /**
     * Error texts filled only from saved state and applied to the fields in onResume. On a fresh
     * start they stay null, so onResume clears any field error.
     */
    private String passwordErrorMessage;
    private String confirmPasswordErrorMessage;
    private String authenticationErrorMessage;

    private ChangePasswordListener changePWListener;
    /**
     * Whether this is null chooses both the submit path in doChangePWAction and whether the
     * two-factor observers are registered at all.
     */
    private LoginResponse previousLoginResponse;

    @Inject
    ServiceProviderContext serviceProviderContext;

    @Inject
    DefaultImageProvider imageProvider;

    private ChangePasswordViewModel viewModel;
    private TwoFactorAuthViewModel twoFactorAuthViewModel;
    private SharedPreferences prefs;
    private UserDetails userDetails;
    /**
     * Set by the requiresTwoFactor callback. When true, validation demands a code and the submit
     * passes the code along.
     */
    private boolean requiresTwoFactor = false;
    /**
     * Tracks whether a two-factor step is in progress, so onResume can show or remove the loading
     * view after recreation.
     */
    private boolean loading = false;
    private String twoFactorMessage = "";

    /**
     * Lazily fetched and scoped to this fragment, so the same view model and its pending results
     * survive configuration changes.
     */
    private ChangePasswordViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(ChangePasswordViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are read for the registered email that every two-factor call is keyed on.
        prefs = SmartHubToothpick.getInjector().getInstance(SharedPreferences.class);

        if (savedInstanceState != null) {
            registrationParameters = savedInstanceState.getParcelable(REGISTRATION_PARAMETERS);
            passwordErrorMessage = savedInstanceState.getString(PASSWORD_ERROR_MESSAGE);
            confirmPasswordErrorMessage = savedInstanceState.getString(CONFIRM_PASSWORD_ERROR_MESSAGE);
            authenticationErrorMessage = savedInstanceState.getString(AUTHENTICATION_ERROR_MESSAGE);
            // Restores the login response, so a recreated screen keeps the same submit path and
            // two-factor setup.
            previousLoginResponse = savedInstanceState.getParcelable("coop.nisc.android.core.loginResponse");
            loading = savedInstanceState.getBoolean(LOADING);
            userDetails = savedInstanceState.getParcelable(USER_DETAILS);
            twoFactorMessage = savedInstanceState.getString(TWO_FACTOR_MESSAGE);
            requiresTwoFactor = savedInstanceState.getBoolean(REQUIRES_TWO_FACTOR);
        } else {
            // On a fresh start, take the limits from the coop detail and the login response from
            // the launching intent. Both may end up null.
            CoopDetail coopDetail = getCoopDetail();
            if (coopDetail != null) {
                registrationParameters = coopDetail.getRegistrationParameters();
            }

            Intent intent = requireActivity().getIntent();
            if (intent != null) {
                previousLoginResponse = intent.getParcelableExtra("coop.nisc.android.core.loginResponse");
            } else {
                previousLoginResponse = null;
            }
        }

        // Don't have registration params yet, need to go get them
        if (registrationParameters == null) {
            // The result is delivered through getLiveRegisteredParametersTask, which is observed
            // only once the view exists in onCreateView.
            getViewModel().getRegistrationParameters();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here with a ClassCastException
            // carrying the context's description.
            changePWListener = (ChangePasswordListener) getActivity();
        } catch (ClassCastException ce) {
            throw new ClassCastException(context.toString() + " must implement ButtonListener and LoginListener");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Error texts are saved only while a field shows one. Absent keys read back as null on
        // restore, which clears the error.
        outState.putParcelable(REGISTRATION_PARAMETERS, registrationParameters);
        outState.putParcelable(USER_DETAILS, userDetails);
        outState.putBoolean(REQUIRES_TWO_FACTOR, requiresTwoFactor);
        outState.putString(TWO_FACTOR_MESSAGE, twoFactorMessage);
        outState.putBoolean(LOADING, loading);
        outState.putParcelable("coop.nisc.android.core.loginResponse", previousLoginResponse);
        if (newPassword.isErrorEnabled() && (newPassword.getError() != null)){
            outState.putString(PASSWORD_ERROR_MESSAGE, newPassword.getError().toString());
        }
        if (newPasswordConfirm.isErrorEnabled() && (newPasswordConfirm.getError() != null)){
            outState.putString(CONFIRM_PASSWORD_ERROR_MESSAGE, newPasswordConfirm.getError().toString());
        }

        if (twoFactorCodeView.isErrorEnabled() && (twoFactorCodeView.getError() != null)) {
            outState.putString(AUTHENTICATION_ERROR_MESSAGE, twoFactorCodeView.getError().toString());
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        // Pads the root view for bottom system-bar insets.
        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(view);

        newPassword = view.findViewById(R.id.change_new_password);
        newPasswordConfirm = view.findViewById(R.id.change_new_password_confirm);
        changePasswordBtn = view.findViewById(R.id.change_password_button);
        cancelButton = view.findViewById(R.id.cancel_button);
        twoFactorCodeView = view.findViewById(R.id.two_factor_code);
        twoFactorMessageView = view.findViewById(R.id.two_factor_message);
        twoFactorCont = view.findViewById(R.id.two_factor_container);

        // Only the visible state is restored here. When two-factor is not required, the container
        // keeps whatever visibility the layout gives it.
        if (requiresTwoFactor) {
            twoFactorCont.setVisibility(View.VISIBLE);
            twoFactorMessageView.setText(twoFactorMessage);
        }

        setupListeners();
        setupChangePasswordObservers();

        // Two-factor checks run only in the registering flow, which is marked by a login response
        // from the intent or from saved state.
        if (previousLoginResponse != null) {
            setupTwoFactorObservers();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies restored error texts. After the first resume these fields are not updated
        // again, so later resumes reapply the same values.
        newPassword.setError(passwordErrorMessage);
        newPasswordConfirm.setError(confirmPasswordErrorMessage);
        twoFactorCodeView.setError(authenticationErrorMessage);

        // Brings the loading view back in line with the flag, for example after rotation during a
        // resend.
        if (loading) {
            showLoadingView();
        } else {
            removeLoadingView();
        }
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("settings", "changePassword");
    }

    private void setupListeners() {
        // Any editor action on the confirm field runs the same validation and submit path as
        // tapping the button, and is consumed by returning true.
        newPasswordConfirm.getEditText().setOnEditorActionListener((view, actionId, event) -> {
            // Click the change password button if they hit enter
            changePasswordBtn.performClick();
            return true;
        });

        changePasswordBtn.setOnClickListener(view -> {
            // The button is disabled before submitting to block double submits. Only the error
            // observer enables it again; a success leaves it disabled.
            if (validateNewPassword() && view.isEnabled()) {
                trackButtonClickWithPageData("Change Password");
                view.setEnabled(false);
                doChangePWAction();
            }
        });

        cancelButton.setOnClickListener(view -> {
            // Cancel reports RESULT_CANCELED to the caller and closes the whole activity, not just
            // this fragment.
            requireActivity().setResult(Activity.RESULT_CANCELED);
            requireActivity().finish();
        });
    }

    private void setupChangePasswordObservers() {
        // Drives the progress dialog and stores the fetched limits, which validateNewPassword
        // needs before any submit can pass.
        getViewModel().getLiveRegisteredParametersTask().observe(getViewLifecycleOwner(), this::handleRegistrationParametersTaskEvent);

        // Setup Change password use case Liveness stuff
        getViewModel().getChangePasswordLoading().observe(getViewLifecycleOwner(), isLoading -> {
            // Only the start of loading is forwarded; false values are ignored here.
            if (isLoading) {
                changePWListener.changePWStarted();
            }
        });

        // Each error emission is tracked, forwarded to the host, and unblocks the button for
        // another try.
        getViewModel().getChangePasswordError().observe(getViewLifecycleOwner(), error -> {
            trackEventWithPageData("changePasswordFailed");
            changePWListener.changePWFailed(error);
            changePasswordBtn.setEnabled(true);
        });

        // A null result is ignored and does not count as success.
        getViewModel().getChangePasswordResult().observe(getViewLifecycleOwner(), successfulChange -> {
            if (successfulChange != null) {
                changePWListener.changePWSuccessful();
            }
        });
    }

    private void setupTwoFactorObservers() {
        twoFactorAuthViewModel = new ViewModelProvider(this).get(TwoFactorAuthViewModel.class);

        // First step of a chain. If the code is required it triggers a resend, whose success
        // fetches the login message, whose success fills the message view. The loading flag stays
        // true until a later step clears it.
        Function1<Boolean, Unit> requiresTwoFactorCallback = (b) -> {
            requiresTwoFactor = b;
            if (b) {
                loading = true;
                // An empty string is sent when no registered email is stored.
                twoFactorAuthViewModel.resendCode(UtilObject.defaultIfNull(PreferencesExtensionKt.getRegisteredEmail(prefs), ""));
                twoFactorCont.setVisibility(View.VISIBLE);
            }

            if (!b) {
                twoFactorCont.setVisibility(View.GONE);
                loading = false;
                removeLoadingView();
            }
            return null;
        };

        // Failure of the requirement check clears loading and shows an error dialog.
        // requiresTwoFactor keeps its previous value.
        Function1<Throwable, Unit> requiresTwoFactorError = (throwable) -> {
            removeLoadingView();
            loading = false;
            showMessageView(getString(R.string.generic_dialog_title_error),
                    getString(R.string.two_factor_login_error_check_require), true, "ChangePasswordWhileLoggedInFragment");
            return null;
        };

        Function0<Unit> requiresTwoFactorLoading = () -> {
            showLoadingView();
            loading = true;
            return null;
        };

        // Starts the requirement check right away. The result is observed under the view
        // lifecycle, so it is rebound each time the view is recreated.
        twoFactorAuthViewModel.requiresTwoFactor(UtilObject.defaultIfNull(PreferencesExtensionKt.getRegisteredEmail(prefs), ""),
                false, false)
                .observe(getViewLifecycleOwner(), new LoadableResourceObserver<>(requiresTwoFactorCallback, requiresTwoFactorError, requiresTwoFactorLoading));

        // A successful resend leads straight into fetching the message text for the code prompt.
        Function1<Unit, Unit> resendCallback = (unit) -> {
            loading = true;
            twoFactorAuthViewModel.getTwoFactorLoginMessage(UtilObject.defaultIfNull(PreferencesExtensionKt.getRegisteredEmail(prefs), ""), false);
            return null;
        };

        // A resend failure ends the chain: the message view is not updated and loading is cleared.
        Function1<Throwable, Unit> resendError = (throwable) -> {
            removeLoadingView();
            loading = false;
            showMessageView(getString(R.string.generic_dialog_title_error),
                    getString(R.string.manage_contacts_error_resending_verification_code),
                    true, "ChangePasswordWhileLoggedInFragment");
            return null;
        };

        Function0<Unit> resendLoading = () -> {
            showLoadingView();
            loading = true;
            return null;
        };

        twoFactorAuthViewModel.getLiveResendCode().observe(getViewLifecycleOwner(),
                new LoadableResourceObserver<>(resendCallback, resendError, resendLoading));

        // The message is stored as well as shown, so it can be saved and restored on recreation.
        Function1<String, Unit> getTwoFactorMessageCallback = (message) -> {
            removeLoadingView();
            loading = false;
            twoFactorMessage = message;
            twoFactorMessageView.setText(message);
            return null;
        };

        // Falls back to a generic string resource if the message fetch fails.
        Function1<Throwable, Unit> getTwoFactorMessageError = (throwable) -> {
            removeLoadingView();
            loading = false;
            twoFactorMessageView.setText(getString(R.string.two_factor_login_info));
            return null;
        };

        Function0<Unit> getTwoFactorMessageLoading = () -> {
            showLoadingView();
            loading = true;
            return null;
        };

        twoFactorAuthViewModel.getLiveGetTwoFactorLoginMessage().observe(getViewLifecycleOwner(),
                new LoadableResourceObserver<>(
                        getTwoFactorMessageCallback,
                        getTwoFactorMessageError,
                        getTwoFactorMessageLoading
                ));
    }

    /**
     * Checks run in a fixed order, and the first failure sets an error on one field, focuses it
     * and returns false. Only the confirm-empty case flags the confirm field; a mismatch is
     * flagged on the new-password field.
     */
    public boolean validateNewPassword() {
        String password = newPassword.getText();
        String passwordConfirm = newPasswordConfirm.getText();
        Resources res = getResources();

        // The code is required only once the requirement check has set requiresTwoFactor.
        if (requiresTwoFactor && UtilString.isNullOrEmpty(twoFactorCodeView.getText())) {
            twoFactorCodeView.setError(getString(R.string.two_factor_login_auth_required));
            twoFactorCodeView.requestFocus();
            return false;
        }

        if (UtilString.isNullOrEmpty(password)) {
            newPassword.setError(getString(R.string.password_validation_msg_empty_password));
            newPassword.requestFocus();
            return false;
        }

        if (UtilString.isNullOrEmpty(passwordConfirm)) {
            newPasswordConfirm.setError(getString(R.string.password_validation_msg_empty_password));
            newPasswordConfirm.requestFocus();
            return false;
        }

        if (registrationParameters == null) {
            // The limits are not loaded yet, so ask for them again before a submit can pass.
            getViewModel().getRegistrationParameters();
            // Returns false even though the text was fine, so the user must submit again after the
            // limits arrive.
            return false;
        }

        // Length limits are inclusive. With minimum 8 and maximum 20, lengths 8 through 20 pass,
        // while "abc" fails at length 3.
        int passLength = password.length();
        if (passLength < registrationParameters.getMinimumPasswordLength()) {
            newPassword.setError(getString(R.string.password_validation_msg_password_too_short));
            newPassword.requestFocus();
            return false;
        }

        if (passLength > registrationParameters.getMaximumPasswordLength()) {
            newPassword.setError(getString(R.string.password_validation_msg_password_too_long));
            newPassword.requestFocus();
            return false;
        }

        if (!password.equals(passwordConfirm)) {
            newPassword.setError(getString(R.string.password_validation_msg_passwords_do_not_match));
            newPassword.requestFocus();
            return false;
        }

        int numSpecialChars = 0;
        int numNumericChars = 0;
        int numUppercaseChars = 0;

        // One pass counts all three classes, and a character can count in more than one. For
        // "Ab1", digits are 1 and uppercase is 1.
        for (int i = 0; i < passLength; i++) {
            char character = password.charAt(i);
            if (UtilAuth.isSpecialCharacter(character)) {
                numSpecialChars++;
            }

            if (Character.isDigit(character)) {
                numNumericChars++;
            }

            if (Character.isUpperCase(character)) {
                numUppercaseChars++;
            }
        }

        if (numSpecialChars < registrationParameters.getMinimumPasswordSpecialCharacters()) {
            // The shortfall picks the plural form and fills the message. With a minimum of 2
            // special characters and 0 found, 2 is used for both.
            newPassword.setError(res.getQuantityString(R.plurals.password_validation_msg_passwords_more_special_chars, registrationParameters.getMinimumPasswordSpecialCharacters() - numSpecialChars, registrationParameters.getMinimumPasswordSpecialCharacters() - numSpecialChars));
            newPassword.requestFocus();
            return false;
        }

        if (numNumericChars < registrationParameters.getMinimumPasswordNumericCharacters()) {
            newPassword.setError(res.getQuantityString(R.plurals.password_validation_msg_passwords_more_numeric_chars, registrationParameters.getMinimumPasswordNumericCharacters() - numNumericChars, registrationParameters.getMinimumPasswordNumericCharacters() - numNumericChars));
            newPassword.requestFocus();
            return false;
        }

        if (numUppercaseChars < registrationParameters.getMinimumPasswordUppercaseCharacters()) {
            newPassword.setError(res.getQuantityString(R.plurals.password_validation_msg_passwords_more_upper_case_chars, registrationParameters.getMinimumPasswordUppercaseCharacters() - numUppercaseChars, registrationParameters.getMinimumPasswordUppercaseCharacters() - numUppercaseChars));
            newPassword.requestFocus();
            return false;
        }

        return true;
    }

    private void doChangePWAction() {
        // The registering path also sends the typed code and the requirement flag. The logged-in
        // path sends only the new password.
        if (previousLoginResponse != null) {
            getViewModel().changePasswordWhileRegistering(newPassword.getText(), twoFactorCodeView.getText(), requiresTwoFactor);
        } else {
            getViewModel().changePasswordWhileLoggedIn(newPassword.getText());
        }
    }

    private void handleRegistrationParametersTaskEvent(BackgroundTaskEvent<RegistrationParameters> event) {
        // Started is compared by identity with its singleton instance, while Done and Error are
        // matched by type.
        if (event == BackgroundTaskEvent.Started.INSTANCE) {
            showProgressView(null, getString(R.string.generic_dialog_msg_loading), false, false, LOADING_TAG);
        } else if (event instanceof BackgroundTaskEvent.Done) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(LOADING_TAG);
            if (fragment != null) {
                ((ProgressDialogFragment) fragment).dismiss();
            }
            // Stores the limits for validateNewPassword. They are also saved in
            // onSaveInstanceState, so they are not fetched again after recreation.
            registrationParameters = ((BackgroundTaskEvent.Done<RegistrationParameters>) event).getResult();
        } else if (event instanceof BackgroundTaskEvent.Error) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(LOADING_TAG);
            if (fragment != null) {
                ((ProgressDialogFragment) fragment).dismiss();
            }
            // On error the limits stay null, so each later submit asks for them again from
            // validateNewPassword.
            showMessageView(null, getString(((BackgroundTaskEvent.Error) event).getE().getErrorRes()), true);
        }
    }

    /**
     * Callbacks the host activity receives from the change-password observers. changePWFailed gets
     * the error value emitted by the view model.
     */
    public interface ChangePasswordListener {
        /**
         * Called when the Change Password process has fired off.
         */
        void changePWStarted();

        /**
         * Called at the end of the Change Password process, successful.
         */
        void changePWSuccessful();

        /**
         * Called at the end of the Change Password process, unsuccessfully.
         */
        void changePWFailed(Exception exception);
    }
}
