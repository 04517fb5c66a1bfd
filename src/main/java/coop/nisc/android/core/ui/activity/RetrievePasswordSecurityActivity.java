/*
 * Hosts the fragment that checks a security answer for a registration while logged out, then hands
 * off to the password change screen. The Registration is read from the intent on first creation
 * and from saved state after recreation, and onSaveInstanceState saves it again. A successful
 * submission starts ChangePasswordWhileLoggedOutActivity with the RegistrationSubmission and
 * finishes this screen. A failure shows an error dialog and keeps this screen open so the user can
 * try again.
 */
package coop.nisc.android.core.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.R;
import coop.nisc.android.core.listener.registration.ButtonListener;
import coop.nisc.android.core.listener.registration.RegistrationListener;
import coop.nisc.android.core.pojo.registration.Registration;
import coop.nisc.android.core.pojo.registration.RegistrationSubmission;
import coop.nisc.android.core.ui.DisplayableException;
import coop.nisc.android.core.ui.fragment.MessageDialogFragment;
import coop.nisc.android.core.ui.fragment.RetrievePasswordSecurityFragment;

import javax.inject.Inject;

/**
 * Changing password based on security answer
 */
public class RetrievePasswordSecurityActivity extends BaseSinglePaneWithToolbarActivity
        implements ButtonListener, RegistrationListener {
    private static final String REGISTRATION = "registration";
    private static final String TAG_ERROR_DIALOG = "errorDialog";

    private Registration registration;

    @Inject SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            registration = getIntent().getParcelableExtra("coop.nisc.android.core.Registration");
        } else {
            registration = savedInstanceState.getParcelable(REGISTRATION);
        }

        // The screen is flagged as logged out before the base onCreate runs.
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
        return RetrievePasswordSecurityFragment.newInstance(registration);
    }

    @Override
    public void doCancelAction() {
        finish();
    }

    @Override
    public void onBackPressed() {
        doCancelAction();
    }

    @Override
    public void registerSuccessful(RegistrationSubmission registrationSubmission) {
        Intent intent = new Intent(this, ChangePasswordWhileLoggedOutActivity.class);
        intent.putExtra("coop.nisc.android.core.Title", "Change Password")
              .putExtra("coop.nisc.android.core.RegistrationSubmission", registrationSubmission);

        startActivity(intent);

        // Finishing after startActivity removes this screen from the back stack, so returning from
        // the password screen does not land here again.
        finish();
    }

    @Override
    public void registerFailed(Exception e) {
        String errorMessage;

        //See if there is a custom error message
        if(e instanceof DisplayableException) {
            DisplayableException displayableException = (DisplayableException) e;
            // A DisplayableException's own string resource is shown. Any other exception gets the
            // generic recover-password error.
            errorMessage = getString(displayableException.getErrorRes());
        }
        else {
            errorMessage = getString(R.string.password_dialog_msg_recover_password_error);
        }

        // The dialog is built with only a title and a message and shown under TAG_ERROR_DIALOG,
        // and this screen stays open for another attempt.
        MessageDialogFragment fragment = new MessageDialogFragment.Builder(getString(R.string.generic_dialog_title_error),
                                                                           errorMessage)
            .build();

        fragment.show(getSupportFragmentManager().beginTransaction(), TAG_ERROR_DIALOG);
    }
}
