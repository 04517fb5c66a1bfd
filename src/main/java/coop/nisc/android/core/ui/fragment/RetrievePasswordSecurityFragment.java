/*
 * Recovers a password through the registration review screen it extends, answering the
 * lost-credential security questions. newInstance sets recoveryMode, the review's submit action is
 * sent to RetrievePasswordSecurityViewModel.retrievePassword, and the view model's task LiveData
 * switches the loading indicator and calls registrationListener on success or failure. The number
 * of questions and their options come from the lost-credentials settings.
 */
package coop.nisc.android.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.registration.Registration;
import coop.nisc.android.core.pojo.registration.RegistrationSubmission;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent;
import coop.nisc.android.core.viewmodel.fragment.RetrievePasswordSecurityViewModel;

import java.util.List;

public class RetrievePasswordSecurityFragment extends RegistrationReviewFragment {

    private RetrievePasswordSecurityViewModel viewModel;
    /**
     * Found in the inherited layout after the parent builds the view; the event handler uses it
     * without a null check.
     */
    private ContentEmptyProgressView loadingIndicator;

    public static RetrievePasswordSecurityFragment newInstance(Registration registration){

        // Rejects a null registration with IllegalArgumentException before any arguments are
        // built.
        if(registration == null) {
            throw new IllegalArgumentException("parameter registration must not be null");
        }

        RetrievePasswordSecurityFragment retrievePasswordSecurityFragment = new RetrievePasswordSecurityFragment();

        Bundle args = new Bundle();
        args.putParcelable("registration", registration);
        // Puts the inherited review screen into recovery mode instead of normal registration.
        args.putBoolean("recoveryMode", true);
        retrievePasswordSecurityFragment.setArguments(args);

        return retrievePasswordSecurityFragment;
    }

    private RetrievePasswordSecurityViewModel getViewModel() {
        // Built lazily on first use through its Factory; the provider keeps one instance per
        // fragment, so repeated calls share state.
        if(viewModel == null) {
            RetrievePasswordSecurityViewModel.Factory factory = new RetrievePasswordSecurityViewModel.Factory();
            viewModel = new ViewModelProvider(this, factory).get(RetrievePasswordSecurityViewModel.class);
        }
        return viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The indicator is looked up only when the parent returned a view.
        if(v != null) {
            loadingIndicator = v.findViewById(R.id.registration_review_loading_indicator);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are attached once the view exists so they follow the view lifecycle rather
        // than the fragment's.
        setupObservers();
    }

    private void setupObservers(){
        getViewModel().getLiveRetrievePasswordTask().observe(getViewLifecycleOwner(), this::handleRetrievePasswordEvent);
    }

    private void handleRetrievePasswordEvent(BackgroundTaskEvent<RegistrationSubmission> event){
        // Started shows progress; Done passes the result to registerSuccessful; Error tracks
        // recoverPasswordFailed and passes the exception to registerFailed. Both end by showing
        // the content view.
        if(event instanceof BackgroundTaskEvent.Started) {
            loadingIndicator.showProgressView();
        }
        else if(event instanceof BackgroundTaskEvent.Done){
            BackgroundTaskEvent.Done<RegistrationSubmission> doneEvent = (BackgroundTaskEvent.Done<RegistrationSubmission>) event;
            RegistrationSubmission data = doneEvent.getResult();
            loadingIndicator.showContentView();
            registrationListener.registerSuccessful(data);
        }
        else if(event instanceof BackgroundTaskEvent.Error){
            BackgroundTaskEvent.Error errorEvent = (BackgroundTaskEvent.Error) event;
            trackEventWithPageData("recoverPasswordFailed");
            loadingIndicator.showContentView();
            registrationListener.registerFailed(errorEvent.getE());
        }
    }

    /**
     * @see RegistrationReviewFragment#doRegisterAction(RegistrationSubmission)
     */
    @Override
    public void doRegisterAction(RegistrationSubmission registrationSubmission){
        // Called by the inherited submit flow; the result arrives through the observed task, not
        // as a return value.
        getViewModel().retrievePassword(registrationSubmission);
    }

    /**
     * @see RegistrationReviewFragment#getNumberOfSecurityQuestionsRequired()
     */
    @Override
    protected int getNumberOfSecurityQuestionsRequired() {
        // Uses the lost-credentials question count and defaults to 1 when the parameters or that
        // count are absent.
        Integer numberOfSecurityQuestionsRequired = getRegistrationParameters() != null ?
            getRegistrationParameters().getLostCredentialsNumberOfSecurityQuestionsRequired() : null;

        return numberOfSecurityQuestionsRequired != null ? numberOfSecurityQuestionsRequired : 1;
    }

    /**
     * @see RegistrationReviewFragment#promptUserToSelectNewHintQuestions()
     */
    @Override
    protected boolean promptUserToSelectNewHintQuestions() {
        // Password recovery never asks the user to choose new hint questions.
        return false;
    }

    /**
     * @see RegistrationReviewFragment#getConfiguredSecurityQuestionOptions(boolean)
     */
    @Override
    protected List<String> getConfiguredSecurityQuestionOptions(boolean useLostCredentials) {
        // we need lost credential security questions here
        return super.getConfiguredSecurityQuestionOptions(true);
    }

    @Override
    public String getPageName() {
        // No page name is given for this screen, so null is returned.
        return null;
    }

}
