/*
 * Shows a custom contact form and sends the user back to a chosen root screen when they finish or
 * cancel. The form fragment is built from three parcelable extras of the launching intent. Both
 * the dialog-dismissed and the submission-canceled callbacks go to the same return path.
 */
package coop.nisc.android.core.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.contactus.ContactOption;
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation;
import coop.nisc.android.core.ui.fragment.CustomFormFragment;
import coop.nisc.android.core.ui.fragment.MessageDialogFragment;

public final class CustomFormActivity extends BaseSinglePaneActivity implements MessageDialogFragment.MessageDialogListener, CustomFormFragment.SubmissionCanceledListener {

    @Override
    protected Fragment onCreatePane() {
        Intent intent = getIntent();
        return CustomFormFragment.create(
                intent.getParcelableExtra("coop.nisc.android.core.ContactOption"),
                intent.getParcelableExtra("coop.nisc.android.core.Account"),
                intent.getParcelableExtra("coop.nisc.android.core.ServiceLocation"));
    }

    @Override
    public void messageDialogDismissed(String dialogTag) {
        // Every dialog dismissal returns to the root, whatever its tag.
        goToRootActivity();
    }

    @Override
    public void onSubmissionCanceled() {
        goToRootActivity();
    }

    private void goToRootActivity() {
        //noinspection unchecked
        Class<Activity> rootActivity =
                (Class<Activity>) getIntent().getSerializableExtra("coop.nisc.android.core.rootActivity");
        Intent intent = new Intent(this, rootActivity);

        Bundle bundleDataRootActivity = getIntent().getBundleExtra("coop.nisc.android.core.bundleDataRootActivity");
        if (bundleDataRootActivity != null) {
            intent.putExtras(bundleDataRootActivity);
        }
        // CLEAR_TOP brings an existing root instance forward and removes the activities above it
        // in the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
