/*
 * Shows the general inquiry screen and handles the callbacks of the GeneralInquiryFragment it
 * hosts. At creation it reads, once, whether outages may be reported and whether the user has no
 * service locations. The fragment then uses these values through isOptionSupported to filter
 * contact options. Choosing an option opens the account selection screen with the option, the
 * screen title and, when provided, the root screen to return to. The static isOptionSupported
 * holds the filter rules on their own, with every input passed in as a parameter.
 */
package coop.nisc.android.core.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import coop.nisc.android.core.R;
import coop.nisc.android.core.model.modelcontroller.TermsAndConditionsModelController;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.contactus.ContactOption;
import coop.nisc.android.core.pojo.contactus.ServiceOrderTypeVerifier;
import coop.nisc.android.core.pojo.settings.SettingType;
import coop.nisc.android.core.pojo.userprofile.UserProfileManager;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository;
import coop.nisc.android.core.ui.fragment.GeneralInquiryFragment;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilString;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GeneralInquiryActivity extends BaseActivity implements GeneralInquiryFragment.ContactUsContext {

    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    PreferenceManager preferenceManager;

    @Inject
    UserProfileManager userProfileManager;

    @Inject
    TermsAndConditionsModelController termsAndConditionsModelController;

    @Inject
    SmarthubSettingsRepository smarthubSettingsRepository;

    /**
     * Set once in onCreate and reused by every isOptionSupported call from the fragment.
     */
    private boolean hasReportOutagePermission, noServiceLocs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = inject(SharedPreferences.class);
        ConfigurationManager configurationManager = inject(ConfigurationManager.class);

        hasReportOutagePermission = configurationManager.hasPermission("reportOutages");
        noServiceLocs = sharedPreferences.getBoolean("noServiceLocations", false);

        setContentView(R.layout.activity_singlepane_empty);

        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, so adding again would create a duplicate.
        if (savedInstanceState == null) {
            GeneralInquiryFragment fragment = GeneralInquiryFragment.Companion.create();
            replaceFragment(R.id.root_container, fragment, "fragment", false);
        }

        setTitle(getScreenTitle());
        setProgressDialogMsg(getString(R.string.generic_dialog_msg_loading));
    }

    @Override
    public void onContactOptionSelected(ContactOption contactOption, List<? extends Account> accounts, ArrayList<ServiceOrderTypeVerifier> serviceOrderTypeVerifiers) {
        Intent selectAccountIntent = new Intent(this, SelectAccountForContactUsActivity.class)
                .putExtra("coop.nisc.android.core.ContactOption", contactOption)
                .putExtra("coop.nisc.android.core.Title", getScreenTitle())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        @SuppressWarnings("unchecked")
        Class<Activity> rootActivity = (Class<Activity>) getIntent().getSerializableExtra("coop.nisc.android.core.internalLinkRootActivity");
        Bundle bundleDataRootActivity = getIntent().getBundleExtra("coop.nisc.android.core.bundleDataRootActivity");
        // The return target is forwarded only when both the class and its bundle are present;
        // otherwise neither is passed on.
        if (rootActivity != null && bundleDataRootActivity != null) {
            selectAccountIntent.putExtra("coop.nisc.android.core.internalLinkRootActivity", rootActivity);
            selectAccountIntent.putExtra("coop.nisc.android.core.bundleDataRootActivity", bundleDataRootActivity);
        }

        startActivity(selectAccountIntent);
    }

    @Override
    public void showLoadingIndicator() {
        showLoading();
    }

    @Override
    public void removeLoadingIndicator() {
        removeLoading();
    }

    @Override
    public boolean isOptionSupported(ContactOption option, List<? extends Account> accountList) {
        // Copies into a List<Account> because the static overload takes that type and the callback
        // receives List<? extends Account>.
        ArrayList<Account> accounts = new ArrayList<>();
        accounts.addAll(accountList);

        return isOptionSupported(
                option,
                accounts,
                getCoopSettings().getServicesToReportOutagesOnList(),
                hasReportOutagePermission,
                noServiceLocs);
    }

    public static boolean isOptionSupported(ContactOption option, List<Account> accounts, List<String> servicesToReportOutagesOnList, boolean hasReportOutagePermission, boolean noServiceLocs) {
        boolean hasReportableAccounts = false;
        // Stops at the first account that can report an outage; an empty list leaves the flag
        // false.
        for (Account account : accounts) {
            if (UtilAccount.canAccountReportOutage(account, servicesToReportOutagesOnList)) {
                hasReportableAccounts = true;
                break;
            }
        }

        // oms options need the permission and an account that can report outages
        if ("oms".equals(option.getType()) && !(hasReportOutagePermission && hasReportableAccounts)) {
            return false;
        }

        // checks that apply to every option
        return option.showOnContactUs() && !UtilString.isNullOrEmpty(option.getTitle()) && !(option.requiresServiceLocation() && noServiceLocs);
    }

    @Override
    public void handleNoOptions() {
        showMessage(getString(R.string.generic_dialog_title_error),
                getString(R.string.contact_dialog_msg_no_contact_options),
                true,
                false,
                "GeneralInquiryActivity");
    }

    private String getScreenTitle() {
        // Reads the local setting synchronously; a null or empty label falls back to the built-in
        // title string.
        String title = smarthubSettingsRepository.getLocalSettingBlocking(SettingType.NavigationLabels.INSTANCE).getReportAnIssueSubmitInquiry();
        return UtilString.isNullOrEmpty(title) ? getString(R.string.contact_title_general_inquiry) : title;
    }
}
