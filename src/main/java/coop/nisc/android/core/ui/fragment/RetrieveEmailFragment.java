/*
 * Recovers a forgotten login email through the registration review screen it extends. newInstance
 * sets recoveryMode, the review's submit action is sent to RetrieveEmailViewModel.recoverEmail,
 * and the view model's task LiveData drives the loading indicator and the registrationListener
 * callbacks. Security questions are counted and listed from the lost-credential settings, and the
 * user is never asked to pick new hint questions.
 */
package coop.nisc.android.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.registration.Registration;
import coop.nisc.android.core.pojo.registration.RegistrationSubmission;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent;
import coop.nisc.android.core.viewmodel.fragment.RetrieveEmailViewModel;

import java.util.List;

public class RetrieveEmailFragment extends RegistrationReviewFragment {

    private RetrieveEmailViewModel viewModel;

    /**
     * Found in the inherited layout; it stays null if the parent creates no view, and the event
     * handler assumes it was found.
     */
    ContentEmptyProgressView loadingIndicator;

    public static RetrieveEmailFragment newInstance(Registration registration){

        // A null registration fails at creation time, before any Bundle is built.
        if(registration == null) {
            throw new IllegalStateException("parameter registration must not be null");
        }

        RetrieveEmailFragment retrieveEmailFragment = new RetrieveEmailFragment();
        Bundle args = new Bundle();
        args.putParcelable("registration", registration);
        // Marks the inherited review screen as running in recovery mode rather than a new
        // registration.
        args.putBoolean("recoveryMode", true);
        retrieveEmailFragment.setArguments(args);
        return retrieveEmailFragment;
    }

    private RetrieveEmailViewModel getViewModel(){
        // Created lazily so the view model can be reached from the observer setup or from a
        // submit, whichever comes first; the provider returns the same instance for this fragment.
        if(viewModel == null) {
            RetrieveEmailViewModel.Factory factory = new RetrieveEmailViewModel.Factory();
            viewModel = new ViewModelProvider(this, factory).get(RetrieveEmailViewModel.class);
        }
        return viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if(v != null) {
            loadingIndicator = v.findViewById(R.id.registration_review_loading_indicator);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing in onViewCreated makes getViewLifecycleOwner valid and stops updates once the
        // view is gone.
        setupObserver();
    }

    private void setupObserver(){
        getViewModel().getLiveRecoverEmailTask().observe(getViewLifecycleOwner(), this::handleRecoverEmailEvent);
    }

    private void handleRecoverEmailEvent(BackgroundTaskEvent<RegistrationSubmission> event) {

        if(event instanceof BackgroundTaskEvent.Started) {
            // Started shows the progress view; Done and Error both return to the content view
            // before reporting to registrationListener.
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
            // Logs the failure, tracks a recoverEmailFailed event and passes the exception on to
            // the listener.
            Logger.e(RegistrationReviewFragment.class, errorEvent.getE().getMessage(), errorEvent.getE());
            trackEventWithPageData("recoverEmailFailed");
            loadingIndicator.showContentView();
            registrationListener.registerFailed(errorEvent.getE());
        }
    }


    /**
     * @see RegistrationReviewFragment#doRegisterAction(RegistrationSubmission)
     */
    @Override
    public void doRegisterAction(RegistrationSubmission registrationSubmission){
        // The inherited submit flow calls this with the filled-in submission, which starts the
        // recovery task that the observer reports on.
        getViewModel().recoverEmail(registrationSubmission);
    }

    /**
     * @see RegistrationReviewFragment#getNumberOfSecurityQuestionsRequired()
     */
    @Override
    protected int getNumberOfSecurityQuestionsRequired() {
        // Uses the lost-credentials question count and falls back to 1 when the parameters or that
        // value are missing.
        Integer numberOfSecurityQuestions = getRegistrationParameters() == null ? null :
            getRegistrationParameters().getLostCredentialsNumberOfSecurityQuestionsRequired();

        return numberOfSecurityQuestions != null ? numberOfSecurityQuestions : 1;
    }

    /**
     * @see RegistrationReviewFragment#getConfiguredSecurityQuestionOptions(boolean)
     */
    @Override
    protected List<String> getConfiguredSecurityQuestionOptions(boolean useLostCredentials) {
        // we need lost credential security questions here
        return super.getConfiguredSecurityQuestionOptions(true);
    }

    /**
     * @see RegistrationReviewFragment#promptUserToSelectNewHintQuestions()
     */
    @Override
    protected boolean promptUserToSelectNewHintQuestions() {
        // Recovery only answers existing questions, so no prompt to choose new hint questions.
        return false;
    }

    @Override
    public String getPageName() {
        // Returns null, so no page name is reported for this screen.
        return null;
    }

}
