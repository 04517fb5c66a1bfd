/*
 * Lets a logged-out user set a new password for the registration submission given at creation. The
 * password is checked on the device against rules from the registration parameters, then sent
 * through ChangePasswordViewModel. Each time the view is built, the fragment asks
 * TwoFactorAuthViewModel whether the submission's email needs two-factor auth. If it does, a code
 * is resent, the message shown beside the code field is loaded, and the entered code goes along
 * with the password. The loading flag, parameters and submission are saved with the instance
 * state, and results reach the host activity through RetrievePasswordListener.
 */
package coop.nisc.android.core.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.registration.RegistrationSubmission;
import coop.nisc.android.core.pojo.utility.RegistrationParameters;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.server.provider.DefaultImageProvider;
import coop.nisc.android.core.ui.dialog.ProgressDialogFragment;
import coop.nisc.android.core.ui.widget.FloatingEditText;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilAuth;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;
import coop.nisc.android.core.viewmodel.TwoFactorAuthViewModel;
import coop.nisc.android.core.viewmodel.fragment.ChangePasswordViewModel;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class ChangePasswordWhileLoggedOutFragment extends BaseFragment {

    /**
     * Bundle keys; REGISTRATION_SUBMISSION is used both for the factory arguments and for the
     * saved instance state.
     */
    private static final String REGISTRATION_SUBMISSION = "registrationSubmission";
    private static final String REGISTRATION_PARAMETERS = "registrationParameters";
    private static final String LOADING = "loading";
    /**
     * Tag under which the registration-parameters progress dialog is shown, so removeLoadingDialog
     * can find it in the child fragment manager and dismiss it.
     */
    private static final String LOADING_TAG = "loadingDialog";

    private FloatingEditText newPassword;
    private FloatingEditText newPasswordConfirm;
    private Button changePasswordBtn;
    private Button cancelButton;
    private RetrievePasswordListener changePWListener;
    private ChangePasswordViewModel viewModel;

    @Inject ServiceProviderContext serviceProviderContext;
    @Inject DefaultImageProvider imageProvider;
    @Inject PreferenceManager preferenceManager;

    private RegistrationSubmission registrationSubmission;
    private RegistrationParameters registrationParameters;

    private FloatingEditText twoFactorCodeView;
    private TextView twoFactorMessageView;
    private ViewGroup twoFactorCont;
    /**
     * Set by the two-factor check result; while true, validation demands a code, and the flag is
     * passed along with change failures.
     */
    private boolean requiresTwoFactor = false;
    private TwoFactorAuthViewModel twoFactorAuthViewModel;
    /**
     * Starts true so the first onResume shows the loading view until the two-factor check settles;
     * the two-factor callbacks keep it current and it is saved across recreation.
     */
    private boolean loading = true;

    /**
     * A null submission is rejected because the two-factor lookups set up with the view read its
     * email.
     */
    public static ChangePasswordWhileLoggedOutFragment newInstance(RegistrationSubmission registrationSubmission) {
        if (registrationSubmission == null) {
            throw new IllegalStateException("parameter registrationobject must not be null");
        }
        ChangePasswordWhileLoggedOutFragment fragment = new ChangePasswordWhileLoggedOutFragment();
        Bundle args = new Bundle();
        args.putParcelable(REGISTRATION_SUBMISSION, registrationSubmission);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created lazily and scoped to this fragment, so onCreate can start a fetch before any view
     * exists and later calls get the same instance.
     */
    private ChangePasswordViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(ChangePasswordViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored state wins over the coop detail and the arguments; on a fresh create the
        // parameters come from the coop detail.
        if (savedInstanceState != null) {
            registrationParameters = savedInstanceState.getParcelable(REGISTRATION_PARAMETERS);
            registrationSubmission = savedInstanceState.getParcelable(REGISTRATION_SUBMISSION);
            loading = savedInstanceState.getBoolean(LOADING);
        } else {
            registrationParameters = getCoopDetail().getRegistrationParameters();
            if (getArguments() != null) {
                registrationSubmission = getArguments().getParcelable(REGISTRATION_SUBMISSION);
            }
        }
        // With no parameters from either source, a fetch starts; its result reaches the field
        // through the task observer registered in onCreateView.
        if (registrationParameters == null) {
            getViewModel().getRegistrationParameters();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; a failed cast is rethrown with a message
        // naming the required interface.
        try {
            changePWListener = (RetrievePasswordListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement RetrievePasswordListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the loading flag again on every resume, so a resumed or recreated fragment shows
        // the loading view only while a two-factor step is still pending.
        if (loading) {
            showLoadingView();
        } else {
            removeLoadingView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(REGISTRATION_PARAMETERS, registrationParameters);
        outState.putParcelable(REGISTRATION_SUBMISSION, registrationSubmission);
        outState.putBoolean(LOADING, loading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(view);
        newPassword = view.findViewById(R.id.change_new_password);
        newPasswordConfirm = view.findViewById(R.id.change_new_password_confirm);
        changePasswordBtn = view.findViewById(R.id.change_password_button);
        cancelButton = view.findViewById(R.id.cancel_button);
        twoFactorCodeView = view.findViewById(R.id.two_factor_code);
        twoFactorMessageView = view.findViewById(R.id.two_factor_message);
        twoFactorCont = view.findViewById(R.id.two_factor_container);
        // Restores the code container when the view is rebuilt after the check has already
        // reported that two-factor auth is needed.
        if (requiresTwoFactor) {
            twoFactorCont.setVisibility(View.VISIBLE);
        }
        setupListeners();
        setupObservers();
        // This call also starts the two-factor check, so the UI wiring above must already be in
        // place.
        setupTwoFactorObservers();
        return view;
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("welcome", "retrievePassword");
    }

    private void setupListeners() {
        changePasswordBtn.setOnClickListener(view -> {
            // Validation reads its limits from the parameters, so a click made before they arrive
            // only retries the fetch.
            if (registrationParameters == null) {
                getViewModel().getRegistrationParameters();
                return;
            }
            if (validateNewPassword()) {
                trackButtonClickWithPageData("Change Password");
                // Disabled to block duplicate submissions; only the error observer enables it
                // again.
                changePasswordBtn.setEnabled(false);
                doChangePWAction();
            }
        });

        cancelButton.setOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    private void setupObservers() {
        getViewModel().getLiveRegisteredParametersTask().observe(getViewLifecycleOwner(), this::handleRegistrationParametersTaskEvent);

        // Only a true value is forwarded to the host; false is ignored.
        getViewModel().getChangePasswordLoading().observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading) {
                changePWListener.changePWStarted();
            }
        });

        getViewModel().getChangePasswordError().observe(getViewLifecycleOwner(), error -> {
            if (error != null) {
                Logger.e(ChangePasswordWhileLoggedOutFragment.class, error.getMessage(), error);
                trackEventWithPageData("changePasswordFailed");
                changePWListener.changePWFailed(error, requiresTwoFactor);
                changePasswordBtn.setEnabled(true);
            }
        });

        getViewModel().getChangePasswordResult().observe(getViewLifecycleOwner(), changePasswordEvent -> {
            if (changePasswordEvent != null) {
                // Hands the typed new password text to the host activity once a non-null result
                // arrives.
                changePWListener.changePWSuccessful(newPassword.getText());
            }
        });
    }

    private void setupTwoFactorObservers() {
        // Fragment-scoped, so each rebuilt view registers fresh observers on the same ViewModel
        // instance.
        twoFactorAuthViewModel = new ViewModelProvider(this).get(TwoFactorAuthViewModel.class);

        // When a code is required, loading stays on and a resend is requested; the message is
        // fetched only after the resend succeeds. When not required, the container is hidden and
        // loading ends.
        Function1<? super Boolean, Unit> onRequiresTwoFactor = requires -> {
            requiresTwoFactor = requires;
            if (requires) {
                loading = true;
                twoFactorAuthViewModel.resendCode(registrationSubmission.getEmail());
                twoFactorCont.setVisibility(View.VISIBLE);
            }
            if (!requires) {
                twoFactorCont.setVisibility(View.GONE);
                loading = false;
                removeLoadingView();
            }
            return null;
        };

        Function1<? super Throwable, Unit> onRequiresTwoFactorError = error -> {
            removeLoadingView();
            loading = false;
            showMessageView(getString(R.string.generic_dialog_title_error),
                    getString(R.string.two_factor_login_error_check_require), true, ChangePasswordWhileLoggedOutFragment.class.getSimpleName());
            return null;
        };

        Function0<Unit> onRequiresTwoFactorLoading = () -> {
            showLoadingView();
            loading = true;
            return null;
        };

        // The check runs on every view creation for the submission's email, with both extra flags
        // false.
        twoFactorAuthViewModel.requiresTwoFactor(registrationSubmission.getEmail(), false, false)
                .observe(getViewLifecycleOwner(), new LoadableResourceObserver<>(onRequiresTwoFactor, onRequiresTwoFactorError, onRequiresTwoFactorLoading));

        // A successful resend moves the chain on to fetching the two-factor login message.
        Function1<? super Unit, Unit> onResendCode = unit -> {
            loading = true;
            showLoadingView();
            twoFactorAuthViewModel.getTwoFactorLoginMessage(registrationSubmission.getEmail(), false);
            return null;
        };

        Function1<? super Throwable, Unit> onResendCodeError = error -> {
            removeLoadingView();
            loading = false;
            showMessageView(getString(R.string.generic_dialog_title_error),
                    getString(R.string.manage_contacts_error_resending_verification_code), true, ChangePasswordWhileLoggedOutFragment.class.getSimpleName());
            return null;
        };

        Function0<Unit> onResendCodeLoading = () -> {
            showLoadingView();
            loading = true;
            return null;
        };

        twoFactorAuthViewModel.getLiveResendCode().observe(getViewLifecycleOwner(),
                new LoadableResourceObserver<>(onResendCode, onResendCodeError, onResendCodeLoading));

        // End of the chain: loading is cleared and the fetched message is shown above the code
        // field.
        Function1<? super String, Unit> onMessage = message -> {
            removeLoadingView();
            loading = false;
            twoFactorMessageView.setText(message);
            return null;
        };

        // When the message fetch fails, the generic two-factor info string is shown instead and no
        // error dialog appears.
        Function1<? super Throwable, Unit> onMessageError = error -> {
            removeLoadingView();
            loading = false;
            twoFactorMessageView.setText(getString(R.string.two_factor_login_info));
            return null;
        };

        Function0<Unit> onMessageLoading = () -> {
            showLoadingView();
            loading = true;
            return null;
        };

        twoFactorAuthViewModel.getLiveGetTwoFactorLoginMessage().observe(getViewLifecycleOwner(),
                new LoadableResourceObserver<>(onMessage, onMessageError, onMessageLoading));
    }

    /**
     * Runs every check without stopping early, so each field can get its error. Later failures
     * overwrite the error on the new password field, and the last requestFocus wins. Example:
     * minimums of one special, one digit and one uppercase with "abcdefgh" fail all three, and the
     * uppercase message is the one left showing. Needs non-null registration parameters, which the
     * click listener ensures.
     */
    public boolean validateNewPassword() {
        String newPasswordStr = newPassword.getText();
        String passConf = newPasswordConfirm.getText();
        Resources res = getResources();
        boolean valid = true;
        // Length serves the range checks and the character loop; an empty password gives zero, so
        // the loop does not run.
        int length = newPasswordStr.length();
        int numericCount = 0;
        int upperCount = 0;
        int specialCount = 0;
        boolean passwordsMatch = newPasswordStr.equals(passConf);

        if (requiresTwoFactor && UtilString.isNullOrEmpty(twoFactorCodeView.getText())) {
            twoFactorCodeView.setError(getString(R.string.two_factor_login_auth_required));
            twoFactorCodeView.requestFocus();
            valid = false;
        }

        if (UtilString.isNullOrEmpty(newPasswordStr)) {
            newPassword.setError(getString(R.string.password_validation_msg_empty_password));
            newPassword.requestFocus();
            valid = false;
        } else if (length < registrationParameters.getMinimumPasswordLength()) {
            newPassword.setError(getString(R.string.password_validation_msg_password_too_short));
            newPassword.requestFocus();
            valid = false;
        } else if (length > registrationParameters.getMaximumPasswordLength()) {
            newPassword.setError(getString(R.string.password_validation_msg_password_too_long));
            newPassword.requestFocus();
            valid = false;
        }

        if (UtilString.isNullOrEmpty(passConf)) {
            newPasswordConfirm.setError(getString(R.string.password_validation_msg_empty_password));
            newPasswordConfirm.requestFocus();
            valid = false;
        } else if (!passwordsMatch) {
            newPassword.setError(getString(R.string.password_validation_msg_passwords_do_not_match));
            newPassword.requestFocus();
            valid = false;
        }

        // Each character is tested against each class separately, and the counts are then compared
        // with the parameter minimums.
        for (int i = 0; i < length; i++) {
            char c = newPasswordStr.charAt(i);
            specialCount += UtilAuth.isSpecialCharacter(c) ? 1 : 0;
            numericCount += Character.isDigit(c) ? 1 : 0;
            upperCount += Character.isUpperCase(c) ? 1 : 0;
        }
        if (specialCount < registrationParameters.getMinimumPasswordSpecialCharacters()) {
            // The shortfall is the required count minus the found count, for example a minimum of
            // 3 with 1 found gives 2, used as both the plural quantity and the format argument.
            int need = registrationParameters.getMinimumPasswordSpecialCharacters() - specialCount;
            newPassword.setError(res.getQuantityString(R.plurals.password_validation_msg_passwords_more_special_chars, need, need));
            newPassword.requestFocus();
            valid = false;
        }
        if (numericCount < registrationParameters.getMinimumPasswordNumericCharacters()) {
            int need = registrationParameters.getMinimumPasswordNumericCharacters() - numericCount;
            newPassword.setError(res.getQuantityString(R.plurals.password_validation_msg_passwords_more_numeric_chars, need, need));
            newPassword.requestFocus();
            valid = false;
        }
        if (upperCount < registrationParameters.getMinimumPasswordUppercaseCharacters()) {
            int need = registrationParameters.getMinimumPasswordUppercaseCharacters() - upperCount;
            newPassword.setError(res.getQuantityString(R.plurals.password_validation_msg_passwords_more_upper_case_chars, need, need));
            newPassword.requestFocus();
            valid = false;
        }

        return valid;
    }

    protected void doChangePWAction() {
        // The code field's text is sent even when two-factor auth was not required.
        getViewModel().changePasswordForRecovery(newPassword.getText(), twoFactorCodeView.getText(), registrationSubmission);
    }

    private void handleRegistrationParametersTaskEvent(BackgroundTaskEvent<RegistrationParameters> event) {
        // Started is a singleton compared by identity; Done stores the parameters so a later click
        // can validate; Error shows the message from the exception's resource.
        if (event == BackgroundTaskEvent.Started.INSTANCE) {
            showProgressView(null, getString(R.string.generic_dialog_msg_loading), false, false, LOADING_TAG);
        } else if (event instanceof BackgroundTaskEvent.Done) {
            removeLoadingDialog();
            //noinspection unchecked
            registrationParameters = ((BackgroundTaskEvent.Done<RegistrationParameters>) event).getResult();
        } else if (event instanceof BackgroundTaskEvent.Error) {
            removeLoadingDialog();
            showMessageView(null, getString(((BackgroundTaskEvent.Error) event).getE().getErrorRes()), true);
        }
    }

    private void removeLoadingDialog() {
        // Dismisses only if the dialog is still attached under its tag.
        Fragment loadingDialog = getChildFragmentManager().findFragmentByTag(LOADING_TAG);
        if (loadingDialog != null) {
            ((ProgressDialogFragment) loadingDialog).dismiss();
        }
    }

    /**
     * Callbacks the host activity must implement, enforced in onAttach.
     */
    public interface RetrievePasswordListener {
        void changePWSuccessful(String password);
        void changePWStarted();
        void changePWFailed(Exception e, Boolean requiresTwoFactor);
    }
}
