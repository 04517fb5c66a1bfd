/*
 * Builds, restores and submits a configurable contact form for one account and service location.
 * The create factory packs the contact option, account and service location into arguments;
 * onCreate unpacks them and restores any saved entries, and onCreateView fills the customer header
 * and builds one FormControl per control setting, keyed by the setting's order, before appending
 * confirm and cancel buttons to the last child view. Confirm validates every control and then
 * submits through the view model, whose task events drive the progress, success and error dialogs.
 * The host activity must implement SubmissionCanceledListener.
 */
package coop.nisc.android.core.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.contactus.ContactOption;
import coop.nisc.android.core.pojo.contactus.ContactUsFormSettings;
import coop.nisc.android.core.pojo.contactus.FormAction;
import coop.nisc.android.core.pojo.contactus.FormControlSetting;
import coop.nisc.android.core.pojo.contactus.FormControlType;
import coop.nisc.android.core.pojo.contactus.IvueFormField;
import coop.nisc.android.core.pojo.servicelocation.GenericAddress;
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation;
import coop.nisc.android.core.ui.DisplayableException;
import coop.nisc.android.core.ui.activity.BaseActivity;
import coop.nisc.android.core.ui.formcontrol.FormControl;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilDate;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent;
import coop.nisc.android.core.viewmodel.fragment.CustomFormViewModel;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class CustomFormFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "CustomFormFragment";
    static final String TAG_ERROR_DIALOG = "errorDialog";
    private static final String EXTRA_VALUES = "values";
    private static final String SHOULD_VALIDATE = "shouldValidate";
    private static final String TAG_LOADING_DIALOG = "loadingDialog";
    private static final String TAG_SUCCESS_DIALOG = "successDialog";
    private static final String TAG_NEEDED_DATE_ERROR_DIALOG = "neededDateErrorDialog";
    private TextView custName;
    private TextView providerDescription;
    private TextView custAddr1;
    private TextView custAddr2;
    private ViewGroup formContainer;
    private Button confirmBtn;
    private Button cancelBtn;
    private Account account;
    private ContactOption contactOption;
    private ServiceLocation serviceLocation;
    /**
     * Keyed by each setting's order; the same key, as a string, names the saved value in the
     * values bundle and keys the map handed to the view model. A later setting with the same order
     * replaces the earlier map entry.
     */
    private final Map<Integer, FormControl> controls = new HashMap<>();
    /**
     * Used to indicate if an errors should be shown on open
     */
    private boolean shouldValidate = false;
    /**
     * Saved control values keyed by the order's string form, so order 3 is stored under "3";
     * bindData reads them back to refill controls after recreation.
     */
    private Bundle values;
    private SubmissionCanceledListener submissionCanceledListener;
    private CustomFormViewModel viewModel;

    /**
     * The argument keys here must match the ones read in onCreate exactly, or the fields stay
     * null.
     */
    public static CustomFormFragment create(ContactOption option, Account account, ServiceLocation location) {
        Bundle args = new Bundle(4);
        args.putParcelable("coop.nisc.android.core.ContactOption", option);
        args.putParcelable("coop.nisc.android.core.Account", account);
        args.putParcelable("coop.nisc.android.core.ServiceLocation", location);

        CustomFormFragment fragment = new CustomFormFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Lazily creates the view model scoped to this fragment, so repeated calls and configuration
     * changes reuse the same instance and its pending task.
     */
    private CustomFormViewModel getViewModel() {
        if (viewModel == null) {
            CustomFormViewModel.Factory factory = new CustomFormViewModel.Factory();
            viewModel = new ViewModelProvider(this, factory).get(CustomFormViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            contactOption = args.getParcelable("coop.nisc.android.core.ContactOption");
            account = args.getParcelable("coop.nisc.android.core.Account");
            serviceLocation = args.getParcelable("coop.nisc.android.core.ServiceLocation");
        }

        // A fresh start uses an empty bundle, so every getString in bindData returns null; on
        // recreation both the entered values and the validation flag come back from
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            values = new Bundle();
        } else {
            values = savedInstanceState.getBundle(EXTRA_VALUES);
            shouldValidate = savedInstanceState.getBoolean(SHOULD_VALIDATE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // The host context must implement the listener; a failed cast is rethrown with a
            // message naming the interface.
            submissionCanceledListener = (SubmissionCanceledListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement " + SubmissionCanceledListener.class.getSimpleName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_form, container, false);

        custName = view.findViewById(R.id.custom_form_cust_name);
        providerDescription = view.findViewById(R.id.custom_form_provider_description);
        custAddr1 = view.findViewById(R.id.custom_form_cust_addr_1);
        custAddr2 = view.findViewById(R.id.custom_form_cust_addr_2);
        formContainer = view.findViewById(R.id.custom_form_container);

        // Runs only after the views above are looked up, because it writes into them; it rebuilds
        // the whole form every time the view is created.
        bindData();

        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Observing with the view lifecycle owner stops event delivery once the view is destroyed,
        // so handlers never touch stale views.
        setupObservers();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save any values that were entered
        for (Map.Entry<Integer, FormControl> entry : controls.entrySet()) {
            // Each control serialises itself to a string through toBundle and is written into the
            // existing values bundle, so keys not rewritten here keep their earlier contents.
            values.putString(
                    entry.getKey().toString(),
                    entry.getValue().toBundle()
            );
        }

        outState.putBundle(EXTRA_VALUES, values);
        // Saving the flag means a form recreated after a submit attempt shows its validation
        // errors again.
        outState.putBoolean(SHOULD_VALIDATE, shouldValidate);
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("contactUs", "serviceOrderForm");
    }

    private void setupObservers() {
        getViewModel().getLiveSubmitCustomFormTask().observe(getViewLifecycleOwner(), this::handleSubmissionEvent);
    }

    @Override
    public void onClick(View v) {
        // Compares against the buttons set in addButtonsToLastView; both stay null when the form
        // has no child views.
        if (v.equals(confirmBtn)) {
            trackButtonClickWithPageData("Submit");
            // Set before validating so any later rebuild of the form, such as after rotation,
            // re-runs validation and shows errors.
            shouldValidate = true;

            // If every control validates, then submit the request.
            FragmentActivity activity = getActivity();
            StringBuilder errorMessage = new StringBuilder();
            // Every control is validated rather than stopping at the first failure; each non-null
            // error adds a line, so two failing controls give two lines and any line at all blocks
            // submission.
            for (FormControl control : controls.values()) {
                String error = control.validate(activity);
                if (error != null) {
                    errorMessage.append(error).append('\n');
                }
            }

            // If no validation errors, proceed with form submittal.
            if (errorMessage.length() == 0) {
                Date date = null;
                ContactUsFormSettings settings = contactOption.getContactUsFormSettings();

                // Only the two handled actions lead to a submit; any other action does nothing
                // after a successful validation.
                if (settings.getAction() == FormAction.CREATE_SERVICE_ORDER) {
                    // Make sure that if we have a needed by date it can be parsed. It should always have a needed by
                    // date setting set.
                    for (FormControlSetting setting : settings.getControlSettings()) {
                        try {
                            // Takes the first NEEDED_BY_DATE setting that has a built control,
                            // parses its text with the default date format, submits and leaves the
                            // loop; a parse failure becomes an unchecked exception.
                            if (setting.getIvueFormField() == IvueFormField.NEEDED_BY_DATE) {
                                FormControl control = controls.get(setting.getOrder());

                                if (control != null) {
                                    date = UtilDate.getDefaultDateInstance().parse(control.getValue());
                                    submit(date);
                                    break;
                                }
                            }
                        } catch (ParseException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    // This forms action requires the needed by date
                    if (date == null) {
                        // A null date here means no needed-by control was found, so nothing was
                        // submitted; the dialog finishes the activity when dismissed.
                        new MessageDialogFragment.Builder(getString(R.string.contact_dialog_title_failure),
                                getString(R.string.contact_dialog_msg_needed_date_not_found))
                                .finishActivityOnDismiss(true)
                                .build()
                                .show(getParentFragmentManager().beginTransaction(),
                                        TAG_NEEDED_DATE_ERROR_DIALOG);
                    }
                } else if (settings.getAction() == FormAction.CREATE_CONTACT_TRACKING) {
                    // This action doesn't use the needed by date so just submit
                    submit(null);
                }
            }
        } else if (v.equals(cancelBtn)) {
            trackButtonClickWithPageData("Cancel");
            submissionCanceledListener.onSubmissionCanceled();
        }
    }

    /**
     * Binds data from the {@link Account} and {@link ServiceLocation} to the UI. This method also
     * performs data validation.
     */
    private void bindData() {
        // The account number is prefixed with the em dash string and appended to the upper-cased
        // provider description to form one header line.
        String acctNbr = getString(R.string.emdash) + account.getSummary().getId().getAcctNbr().toString();
        custName.setText(account.getDetail().getCustName());
        providerDescription.setText(account.getSummary().getProviderDesc().toUpperCase() + acctNbr);

        GenericAddress addr = serviceLocation.getAddress();
        custAddr1.setText(addr.getAddr1());
        // Second address line is formatted as city, comma, state, space, zip.
        custAddr2.setText(addr.getCity() + ", " + addr.getState() + " " + addr.getZip());

        // Reset the title with the title of the current form
        requireActivity().setTitle(contactOption.getTitle());

        // Clearing the map and the container together keeps controls and their views in step when
        // the form is rebuilt.
        controls.clear();
        formContainer.removeAllViews();
        ContactUsFormSettings settings = contactOption.getContactUsFormSettings();
        boolean lastViewIsSectionBreak = false;

        // Create and bind all of the needed controls using the information from the form configuration.
        for (FormControlSetting setting : settings.getControlSettings()) {
            try {
                // Overwritten on each pass, so after the loop it reflects only the final setting,
                // which decides the button layout.
                lastViewIsSectionBreak = setting.getControlType().equals(FormControlType.SECTION_BREAK);

                FormControl control = null;

                // Settings without an iVUE field build their own control type and restore a saved
                // value; mapped fields instead use static text filled from the account, except the
                // needed-by date, which is a date control refilled from saved values.
                if (setting.getIvueFormField() == null) {
                    control = setting.getControlType().createFormControl();
                    control.buildView(getActivity(), formContainer, setting, settings);
                    control.setValue(values.getString(setting.getOrder().toString()));
                } else {
                    // Any iVUE field not listed in this switch leaves control null, so no view is
                    // built and nothing is stored for that setting.
                    switch (setting.getIvueFormField()) {
                        case ACCOUNT_NUMBER:
                            control = (FormControlType.STATIC_TEXT_VALUE).createFormControl();
                            control.buildView(getActivity(), formContainer, setting, settings);
                            control.setValue(String.valueOf(account.getSummary().getId().getAcctNbr()));

                            break;
                        case SERVICE_TYPE:
                            control = (FormControlType.STATIC_TEXT_VALUE).createFormControl();
                            control.buildView(getActivity(), formContainer, setting, settings);
                            control.setValue(account.getSummary().getServiceDesc());

                            break;
                        case PROVIDER:
                            control = (FormControlType.STATIC_TEXT_VALUE).createFormControl();
                            control.buildView(getActivity(), formContainer, setting, settings);
                            control.setValue(account.getSummary().getProviderDesc());

                            break;
                        case NEEDED_BY_DATE:
                            control = (FormControlType.DATE).createFormControl();
                            control.buildView(getActivity(), formContainer, setting, settings);
                            control.setValue(values.getString(setting.getOrder().toString()));

                            break;
                    }
                }

                // Only built controls are tracked; when a submit was already attempted, validating
                // right away makes restored forms show their errors.
                if (control != null) {
                    controls.put(setting.getOrder(), control);

                    if (shouldValidate) {
                        control.validate(getContext());
                    }
                }
            } catch (Exception e) {
                // If the controls can't be created, the form is unusable.
                Log.e(TAG, "Error creating custom form control " + setting.getControlType().name());
                // Logs the control type and aborts, since the form cannot be used with a control
                // missing.
                throw new RuntimeException(e);
            }
        }
        //Add buttons to last section card view
        addButtonsToLastView(lastViewIsSectionBreak);
    }

    /**
     * This will add the buttons to the last view found in the formContainer view group.
     * <p>
     * The last view is used to ensure that the view is added to the last view seen by the end user.
     *
     * @param lastViewIsSectionBreak If the last view is a section break, the card view style is
     *                               used.
     */
    private void addButtonsToLastView(Boolean lastViewIsSectionBreak) {
        // With no child views no buttons are added, so the form has no confirm or cancel action.
        if (formContainer != null && formContainer.getChildCount() != 0) {
            View lastView = formContainer.getChildAt(formContainer.getChildCount() - 1);

            View buttonView;

            // The buttons go inside the last view's container; the card-style layout is chosen
            // when the final setting was a section break so the buttons match that section.
            LinearLayout container = lastView.findViewById(R.id.container);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (lastViewIsSectionBreak) {
                View sectionView = inflater.inflate(R.layout.form_control_buttons_cardview, container, false);
                buttonView = sectionView.findViewById(R.id.custom_form_buttons_container);
            } else {
                View sectionView = inflater.inflate(R.layout.form_control_buttons, container, false);
                buttonView = sectionView.findViewById(R.id.custom_form_buttons_container);
            }

            confirmBtn = buttonView.findViewById(R.id.custom_form_confirm_btn);
            cancelBtn = buttonView.findViewById(R.id.custom_form_cancel_btn);

            confirmBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);

            container.addView(buttonView);
        }
    }

    private void handleSubmissionEvent(BackgroundTaskEvent<?> backgroundTaskEvent) {
        // Started shows a progress view tagged TAG_LOADING_DIALOG; Done and Error both remove it
        // by that tag before showing their own dialog.
        if (backgroundTaskEvent instanceof BackgroundTaskEvent.Started) {
            showProgressView(null,
                    getString(R.string.contact_dialog_request_service),
                    false,
                    false,
                    TAG_LOADING_DIALOG);
        } else if (backgroundTaskEvent instanceof BackgroundTaskEvent.Done) {
            removeProgressView(TAG_LOADING_DIALOG);
            // Success shows the form's own confirmation text from its settings rather than a fixed
            // string.
            showMessageView(
                    getString(R.string.contact_dialog_title_success),
                    contactOption.getContactUsFormSettings()
                            .getConfirmationText(),
                    true,
                    true,
                    true,
                    TAG_SUCCESS_DIALOG);
        } else if (backgroundTaskEvent instanceof BackgroundTaskEvent.Error) {
            DisplayableException e = ((BackgroundTaskEvent.Error) backgroundTaskEvent).getE();
            // The host activity gets first chance at the exception; if it handles it, only the
            // progress view is removed, otherwise a generic server error dialog is shown.
            boolean handled =
                    ((BaseActivity) requireActivity()).maybeHandleException(e);
            if (!handled) {
                removeProgressView(TAG_LOADING_DIALOG);
                showMessageView(
                        getString(R.string.contact_dialog_title_failure),
                        getString(R.string.contact_dialog_msg_server_error),
                        true,
                        TAG_ERROR_DIALOG);
            } else {
                removeProgressView(TAG_LOADING_DIALOG);
            }
        }
    }

    /**
     * Uses the data in the controls to submit the contact form. Includes the ability for the caller to specify a needed by date.
     *
     * @param neededBy The date needed by, or {@code null} if the service does not use that
     *                 information.
     */
    private void submit(final Date neededBy) {
        trackButtonClickWithPageData("Submit");
        // Extract the values from the controls
        Map<Integer, String> values = MapsKt.mapValues(controls, entry -> entry.getValue().getValue());

        // The result arrives later through the live task observed in setupObservers, not as a
        // return value.
        getViewModel().submit(account, serviceLocation, contactOption, values, neededBy);
    }

    /**
     * Implemented by the host activity; the cancel button calls it so the host decides how to
     * leave the form.
     */
    public interface SubmissionCanceledListener {
        void onSubmissionCanceled();
    }
}
