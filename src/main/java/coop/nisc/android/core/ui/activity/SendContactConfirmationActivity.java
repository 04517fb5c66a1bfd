/*
 * Shows the confirmation step for sending a contact request and returns the user to a root screen
 * when the flow ends. The ContactOption comes from the intent, or from saved state after
 * recreation, and sets the title; an outage-type option takes its title from the stored navigation
 * labels. onCreatePane tags the fragment so that onCreate can find it afterwards and forward
 * confirmation dialog clicks to it. Dismissing the message dialog sets a flag to refresh outages,
 * and then both dismissal and cancellation return to the root activity.
 */
package coop.nisc.android.core.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.contactus.ContactOption;
import coop.nisc.android.core.pojo.settings.SettingType;
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository;
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment;
import coop.nisc.android.core.ui.fragment.MessageDialogFragment;
import coop.nisc.android.core.ui.fragment.SendContactConfirmationFragment;
import coop.nisc.android.core.util.FragmentTags;
import coop.nisc.android.core.util.UtilString;

import javax.inject.Inject;

public class SendContactConfirmationActivity extends BaseSinglePaneActivity implements
        MessageDialogFragment.MessageDialogListener, SendContactConfirmationFragment.SubmissionCanceledListener,
        ConfirmationDialogFragment.ConfirmationDialogListener {

    private static final String CONTACT_OPTION = "contactOption";

    private ContactOption contactOption;
    private SendContactConfirmationFragment sendContactConfirmationFragment;

    @Inject SharedPreferences prefs;
    @Inject SmarthubSettingsRepository smarthubSettingsRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing ContactOption extra on first creation throws, because the title lookup right
        // after dereferences the option.
        if(savedInstanceState != null) {
            contactOption = savedInstanceState.getParcelable(CONTACT_OPTION);
        } else {
            Parcelable option = getIntent().getParcelableExtra("coop.nisc.android.core.ContactOption");
            if(option == null) {
                throw new IllegalStateException("intent extra [coop.nisc.android.core.ContactOption] must not be " +
                        "null");
            }
            contactOption = (ContactOption) option;
        }
        setTitle(getScreenTitle(contactOption));
        //Grab the instance of fragment after the activity's onCreate method so that the value is not NULL
        getSupportFragmentManager().executePendingTransactions();
        sendContactConfirmationFragment = (SendContactConfirmationFragment)getSupportFragmentManager()
                .findFragmentByTag(FragmentTags.Companion.getSEND_CONTACT_CONFIRMATION());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CONTACT_OPTION, contactOption);
    }

    @Override
    protected Fragment onCreatePane() {

        // onCreate looks the fragment up by this same tag.
        setFragmentTag(FragmentTags.Companion.getSEND_CONTACT_CONFIRMATION());
        return SendContactConfirmationFragment.Companion.newInstance();
    }

    @Override
    public void messageDialogDismissed(String fragment) {
        // The refreshOutages flag is written to provider preferences with apply, which saves
        // asynchronously, before navigating away.
        preferenceManager.getProviderPreferences().edit()
                .putBoolean("refreshOutages", true).apply();

        goToRootActivity();
    }

    @Override
    public void onSubmissionCanceled() {
        goToRootActivity();
    }

    private void goToRootActivity() {
        startActivity(getRootIntentInfo());
    }

    private Intent getRootIntentInfo() {
        // The root class comes from a serializable extra, and HomeActivity is used when it is
        // absent. For example, with no rootActivity and no bundle extra the result is a plain
        // HomeActivity intent.
        Class rootActivity = (Class)getIntent().getSerializableExtra("coop.nisc.android.core.rootActivity");
        rootActivity = rootActivity == null ? HomeActivity.class : rootActivity;
        Bundle bundleDataRootActivity = getIntent().getBundleExtra("coop.nisc.android.core.bundleDataRootActivity");
        Intent intent = new Intent(this, rootActivity);
        if (bundleDataRootActivity != null) {
            intent.putExtras(bundleDataRootActivity);
        }
        // If the root is already in the task, CLEAR_TOP closes every activity above it, this
        // screen included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void confirmDialogYesClicked(String fragment) {
        // Dialog button events are forwarded to the fragment. The fragment tag argument is not
        // used to tell dialogs apart.
        if (sendContactConfirmationFragment != null) {
            sendContactConfirmationFragment.confirmDialogYesClicked();
        }
    }

    @Override
    public void confirmDialogNoClicked(String fragment) {
        if (sendContactConfirmationFragment != null) {
            sendContactConfirmationFragment.confirmDialogNoClicked();
        }
    }

    @Override
    public void confirmDialogCanceled(String fragment) {
        if (sendContactConfirmationFragment != null) {
            sendContactConfirmationFragment.confirmDialogCanceled();
        }
    }

    private String getScreenTitle(ContactOption contactOption) {
        // Only the oms type uses the configured navigation label, and it falls back to the
        // built-in outage title when that label is null or empty. Other types use the option's own
        // title. The settings lookup blocks the calling thread, which here is the main thread
        // during onCreate.
        if("oms".equals(contactOption.getType())) {
            String navLabel = smarthubSettingsRepository.getLocalSettingBlocking(
                            SettingType.NavigationLabels.INSTANCE).getReportPowerOutage();
            return UtilString.isNullOrEmpty(navLabel) ? getString(R.string.contact_title_report_outage) : navLabel;
        }
        return contactOption.getTitle();
    }
}
