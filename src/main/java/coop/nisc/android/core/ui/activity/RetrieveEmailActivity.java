/*
 * Hosts the fragment that retrieves a registration's email while the user is logged out, and
 * reports the outcome in a dialog. The Registration comes from the launching intent on first
 * creation and from saved state afterwards, and onSaveInstanceState keeps it across recreation.
 * The fragment's listener callbacks drive the rest. Success shows a message built from the last
 * used email in the injected preferences, failure shows an error dialog, and cancel or back simply
 * finishes.
 */
package coop.nisc.android.core.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.R;
import coop.nisc.android.core.listener.registration.ButtonListener;
import coop.nisc.android.core.listener.registration.RegistrationListener;
import coop.nisc.android.core.pojo.registration.Registration;
import coop.nisc.android.core.pojo.registration.RegistrationSubmission;
import coop.nisc.android.core.ui.DisplayableException;
import coop.nisc.android.core.ui.fragment.RetrieveEmailFragment;

import javax.inject.Inject;

/**
 * Retrieving the email address of a registration
 */
public class RetrieveEmailActivity extends BaseSinglePaneWithToolbarActivity
        implements ButtonListener, RegistrationListener {
    private static final String REGISTRATION = "registration";

    private Registration registration;

    @Inject
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            registration = getIntent().getParcelableExtra("coop.nisc.android.core.Registration");
        } else {
            registration = savedInstanceState.getParcelable(REGISTRATION);
        }

        // The screen is marked as logged out before the base onCreate runs.
        setLoggedIn(false);

        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("coop.nisc.android.core.Title"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(REGISTRATION, registration);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected Fragment onCreatePane() {
        return RetrieveEmailFragment.newInstance(registration);
    }

    @Override
    public void doCancelAction() {
        finish();
    }

    /**
     * Back behaves the same as cancel and finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        doCancelAction();
    }

    @Override
    public void registerSuccessful(RegistrationSubmission registrationSubmission) {
        // Success checks only whether a last used email is stored. A null value makes the dialog
        // show the not-registered message instead of an email.
        String lastUsedUsername = prefs.getString("last_used_email", null);

        boolean hasLastUsedUsername = lastUsedUsername != null;

        showSuccessDialog(hasLastUsedUsername);
    }

    @Override
    public void registerFailed(Exception e) {
        String error;

        //See if there is a custom error message
        if(e instanceof DisplayableException) {
            DisplayableException displayableException = (DisplayableException) e;
            // A DisplayableException carries its own string resource, and that message replaces
            // the generic login error.
            error = getString(displayableException.getErrorRes());
        }
        else {
            error = getString(R.string.login_dialog_msg_login_error);
        }

        showMessageDialog(getString(R.string.generic_dialog_title_error), error, false, GENERIC_ERROR_TAG);
    }

    private void showSuccessDialog(boolean isRegistered) {
        String dialogMessage;
        if(isRegistered) {
            String lastUsedUsername = prefs.getString("last_used_email", "");

            // The stored email is formatted into the success message.
            dialogMessage = getString(R.string.login_dialog_msg_retrieve_email_successful, lastUsedUsername);
        }
        else {
            dialogMessage = getString(R.string.registration_dialog_msg_registration_account_not_registered);
        }

        // The success dialog uses the activity name as its tag, which differs from
        // GENERIC_ERROR_TAG used for failures.
        showMessageDialog(getString(R.string.generic_dialog_title_success), dialogMessage, true, true, false,
                "RetrieveEmailActivity");
    }
}
