/*
 * Declares the services fragments call on their host screen. These are a loading overlay, an
 * inline error, and message, progress and confirmation dialogs named by tag. There is also
 * log-out, and fragment transactions. The tag lets a later call reach the same dialog, as
 * removeProgress and createDismissDialogFragmentTransaction do.
 */
package coop.nisc.android.core.ui.activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * What every screen of the app offers its fragments: loading and error views, progress, message
 * and confirmation dialogs, log-out, and fragment transactions that wait while the screen is
 * paused.
 */
public interface NiscActivity {

    void showLoading();

    void removeLoading();

    void showError(String errorText);

    void showGenericErrorDialog(String message);

    void showMessage(String title, String message, boolean finishActivityOnDismiss,
                     String dialogTag);

    void showMessage(String title, String message, boolean finishActivityOnDismiss,
                     boolean cancellable, String dialogTag);

    /**
     * The longest overload. The shorter ones leave cancellable and treatDismissAsAcceptance to the
     * implementation.
     */
    void showMessage(String title, String message, boolean finishActivityOnDismiss,
                     boolean cancellable, boolean treatDismissAsAcceptance, String dialogTag);

    void showProgress(String title, String message, boolean cancelable,
                      boolean cancellableOnBackKey, String dialogTag);

    void removeProgress(String dialogTag);

    String getProgressDialogTitle();

    void setProgressDialogTitle(String progressDialogTitle);

    String getProgressDialogMessage();

    void setProgressDialogMsg(String progressDialogMsg);

    void showConfirmation(String title, String message, boolean cancellable, String dialogTag);

    void showInvalidAuthDialog();

    /**
     * global is a boxed Boolean, so a caller can pass null.
     */
    void logoutFromFragment(Boolean global);

    void createReplaceFragmentTransaction(int containerViewId, Fragment fragment, String tag,
                                          boolean addToBackStack);

    void createShowDialogFragmentTransaction(DialogFragment fragment, String fragmentTag);

    void createDismissDialogFragmentTransaction(String dialogTag);
}
