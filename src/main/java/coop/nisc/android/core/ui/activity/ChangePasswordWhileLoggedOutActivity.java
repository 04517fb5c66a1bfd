/*
 * Lets a user who is not logged in set a new password, then stores the encrypted credentials so
 * later sessions can use them. The submission data comes from the launching intent or from saved
 * state and is handed to the hosted fragment. The fragment reports progress through three
 * callbacks: start opens a progress dialog, success stores credentials and shows a success dialog,
 * and failure picks an error message. The start, success and failure paths share the
 * CHANGE_PASSWORD tag, so the progress dialog opened at start is the one removed on success or
 * failure.
 */
package coop.nisc.android.core.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.R;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.model.modelcontroller.NetMeterModelController;
import coop.nisc.android.core.pojo.registration.RegistrationSubmission;
import coop.nisc.android.core.pojo.userprofile.UserProfileManager;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.ui.fragment.ChangePasswordWhileLoggedOutFragment;
import coop.nisc.android.core.util.UtilAuth;
import coop.nisc.android.core.util.UtilCrypto;

import javax.inject.Inject;

public class ChangePasswordWhileLoggedOutActivity extends BaseSinglePaneWithToolbarActivity implements
        ChangePasswordWhileLoggedOutFragment.RetrievePasswordListener {

    /**
     * Tag shared by the progress dialog opened in showChangingPasswordDialog and the
     * removeProgress calls that close it.
     */
    private static final String CHANGE_PASSWORD = "changePassword";
    private static final String PASSWORD_CHANGED = "passwordChanged";
    /**
     * Bundle key written in onSaveInstanceState and read back in onCreate when the activity is
     * recreated.
     */
    private static final String REGISTRATION_SUBMISSION = "registrationSubmission";

    @Inject
    ConfigurationManager configurationManager;

    @Inject
    NetMeterModelController netMeterModelController;

    @Inject
    UserProfileManager userProfileManager;

    private RegistrationSubmission registrationSubmission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On first launch the submission comes from the intent extra; after recreation it comes
        // from the saved bundle, so it survives rotation.
        if (savedInstanceState == null) {
            registrationSubmission = getIntent().getParcelableExtra("coop.nisc.android.core.RegistrationSubmission");
        } else {
            registrationSubmission = savedInstanceState.getParcelable(REGISTRATION_SUBMISSION);
        }

        // Set before super.onCreate, so the logged-out flag is already in place while the base
        // class is being created.
        setLoggedIn(false);
        super.onCreate(savedInstanceState);
        setTitle(R.string.password_title_change_password);
    }

    @Override
    protected Fragment onCreatePane() {
        return ChangePasswordWhileLoggedOutFragment.newInstance(registrationSubmission);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(REGISTRATION_SUBMISSION, registrationSubmission);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly instead of calling super; the Up button in
        // onOptionsItemSelected goes through here too.
        finish();
    }

    @Override
    public void changePWStarted() {
        showChangingPasswordDialog();
    }

    @Override
    public void changePWSuccessful(String newPassword) {
        // Any exception from storing credentials or showing the dialog ends in a logout instead of
        // a success message.
        try {
            storeCredentials(newPassword);
            showPasswordChangedDialog();
        } catch (Exception e) {
            activityHelper.logout(this, false);
        }
    }

    @Override
    public void changePWFailed(Exception e, Boolean isTwoFactor) {
        // The progress dialog is closed before the error dialog so the two are not shown together.
        removeProgress(CHANGE_PASSWORD);
        // A non-DataProviderException always gives the recover-password error. A
        // DataProviderException gives the two-factor message when isTwoFactor is true, otherwise
        // the validation message for result code 48, otherwise the recover-password error.
        String message = e instanceof DataProviderException ?
                isTwoFactor ?
                        getString(R.string.password_dialog_msg_change_password_validation_error_two_factor) :
                        ((DataProviderException) e).getResultCode() == 48 ?
                                getString(R.string.password_dialog_msg_change_password_validation_error) :
                                getString(R.string.password_dialog_msg_recover_password_error) :
                getString(R.string.password_dialog_msg_recover_password_error);

        showMessageDialog(getString(R.string.generic_dialog_title_error),
                message,
                false,
                GENERIC_ERROR_TAG);
    }

    /**
     * Throws to changePWSuccessful, which logs out on failure; needs registrationSubmission to be
     * non-null.
     */
    private void storeCredentials(final String newPassword) throws Exception {
        SharedPreferences providerPreferences = preferenceManager.getProviderPreferences();
        // An existing salt is reused, and a new one is made only when none is stored.
        String salt = providerPreferences.getString("passwordSalt", null);
        if (salt == null) {
            salt = UtilCrypto.getSalt();
        }

        String email = registrationSubmission.getEmail();
        // The key comes from the email and the current domain, so the same pair is needed to
        // decrypt later.
        String encryptedPassword =
                UtilCrypto.secureEncrypt(
                        newPassword,
                        UtilAuth.generateKeyPassword(email, serviceProviderContext.getCurrentDomain()),
                        salt);
        // Provider preferences change only when encryption returns a value; email is stored under
        // both "email" and "user".
        if (encryptedPassword != null) {
            providerPreferences.edit()
                    .putString("password", encryptedPassword)
                    .putString("passwordSalt", salt)
                    .putString("email", email)
                    .putString("user", email)
                    .apply();
        }

        // Cleared even when encryption returned null.
        preferenceManager
                .getGlobalPreferences()
                .edit()
                .putBoolean("globallyLoggedOut", false)
                .apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, is passed back to the caller before finishing.
        if (resultCode == RESULT_OK) {
            Logger.d(ChangePasswordWhileLoggedInActivity.class, "Changed Password. Finishing.");
            setResult(RESULT_OK);
            finish();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void showChangingPasswordDialog() {
        showProgressDialog(null, getString(R.string.password_dialog_changing_password), false, false, CHANGE_PASSWORD);
    }

    private void showPasswordChangedDialog() {
        // Closes the progress dialog opened at the start before the success message appears.
        removeProgress(CHANGE_PASSWORD);
        showMessageDialog(getString(R.string.generic_dialog_title_success),
                getString(R.string.password_dialog_msg_password_changed),
                true,
                PASSWORD_CHANGED);
    }
}
