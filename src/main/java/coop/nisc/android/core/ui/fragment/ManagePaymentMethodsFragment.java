/*
 * Shows the stored payment methods for the user's accounts in a horizontal list and lets the user
 * add or edit them. Accounts come from the account retrieval controller. With those accounts the
 * PaymentsViewModel loads the methods, and its LiveData results drive the loading view, the
 * binding and the error dialogs. Bus events from the list start the add or edit activities. An add
 * result is passed to the view model's add call, and edit results trigger a reload and a message.
 * The loaded list is kept across recreation in the saved instance state; a null list means it
 * still has to be loaded.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import coop.nisc.android.core.R;
import coop.nisc.android.core.accounts.AbstractAccountListSubscriber;
import coop.nisc.android.core.accounts.AccountRetrievalModelController;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.event.payment.UpdatePaymentMethodEvent;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.settings.SettingType;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.ui.activity.BaseActivity;
import coop.nisc.android.core.ui.activity.ManagePaymentMethodsActivity;
import coop.nisc.android.core.ui.activity.PaymentMethodTypeSelectionActivity;
import coop.nisc.android.core.ui.activity.UpdateCheckingSavingsActivity;
import coop.nisc.android.core.ui.activity.UpdateCreditDebitActivity;
import coop.nisc.android.core.ui.adapter.PaymentMethodAdapter;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilPayment;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;
import coop.nisc.android.core.viewmodel.PaymentsViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class ManagePaymentMethodsFragment extends BaseDisposableAwareFragment {

    /**
     * Bundle key under which onSaveInstanceState stores the loaded list and onActivityCreated
     * reads it back.
     */
    private static final String PAYMENT_METHODS = "paymentMethods";
    private static final String ERROR_DIALOG_TAG = "errorDialog";
    /**
     * Tag used both to show the progress dialog while adding and to find or remove it, so it is
     * neither stacked nor left behind.
     */
    private static final String ADDING_PAYMENT_METHOD = "addingPaymentMethod";

    /**
     * Null until the methods are loaded or restored; onResume uses null to choose between loading
     * and binding.
     */
    private ArrayList<NiscEAcct> paymentMethods;
    /**
     * Null until the account subscriber delivers; while null, reloadPaymentMethods does nothing
     * and onCreateDisposables subscribes.
     */
    private ArrayList<Account> allAccounts;
    /**
     * Set in onAttach; its settings decide whether methods can be added and which note is shown.
     */
    private CoopConfiguration configuration;
    private PaymentsViewModel paymentsViewModel;
    @Inject
    AccountRetrievalModelController accountRetrievalController;
    @Inject
    Bus bus;
    @Inject
    SmarthubSettingsRepository smarthubSettingsRepository;
    private RecyclerView paymentMethodContainer;
    private ViewGroup noteContainer;
    private TextView disabledNote;
    private ActivityResultLauncher<Intent> addPaymentMethodLauncher;
    private ActivityResultLauncher<Intent> editPaymentMethodLauncher;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Injector injector = SmartHubToothpick.getInjector();

        try {
            // Any failure is logged and rethrown as IllegalStateException, so attaching fails
            // without a configuration.
            configuration = injector.getInstance(ConfigurationManager.class).getCoopConfiguration();
        } catch (Exception e) {
            Logger.e(ManagePaymentMethodsFragment.class, e.getMessage(), e);
            throw new IllegalStateException("An exception occurred while trying to get the coop configuration.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerForActivityResult must be called while the fragment is being created, before it
        // starts; both launchers are registered here to meet that.
        initializeAddPaymentMethodLauncher();
        initializeEditPaymentMethodLauncher();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_payment_methods, container, false);
        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(view);

        paymentMethodContainer = view.findViewById(R.id.payment_method_holder);
        noteContainer = view.findViewById(R.id.note_container);
        disabledNote = view.findViewById(R.id.disabled_note);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On first creation the list stays null so onResume loads it; after recreation the saved
        // list lets onResume bind without reloading.
        if (savedInstanceState != null) {
            paymentMethods = savedInstanceState.getParcelableArrayList(PAYMENT_METHODS);
        }

        // Must run after onCreateView, because the observers use getViewLifecycleOwner, which
        // throws if there is no view yet.
        setupObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the accounts have not arrived yet, reloadPaymentMethods does nothing and the first
        // load starts from the account subscriber instead. The loading view stays until onLoaded
        // removes it.
        if (paymentMethods == null) {
            showLoadingView();
            reloadPaymentMethods();
        } else {
            bindPaymentMethods();
        }
    }

    private void setupObserver() {
        paymentsViewModel = new ViewModelProvider(this).get(PaymentsViewModel.class);

        // Copies the delivered list into an ArrayList so it can be saved with
        // putParcelableArrayList, then binds it.
        Function1<List<NiscEAcct>, Unit> onLoaded = paymentMethodList -> {
            removeLoadingView();
            paymentMethods = new ArrayList<>(paymentMethodList);
            bindPaymentMethods();
            return null;
        };

        Function1<Throwable, Unit> onLoadError = e -> {
            Logger.e(ManagePaymentMethodsFragment.class, e.getMessage(), e);
            // When the cause is a DataProviderException, the closing error dialog appears only for
            // result code 400; other codes are only logged. Any other failure, including one with
            // no cause, shows the dialog.
            if (e.getCause() instanceof DataProviderException) {
                if (((DataProviderException) e.getCause()).getResultCode() == 400) {
                    showError();
                }
            } else {
                showError();
            }
            return null;
        };

        // Loading needs no action here; the loading view, where used, is put up by onResume.
        Function0<Unit> onLoading = () -> null;

        // Ends the add flow: takes down the progress dialog, picks the success or failure message
        // by the flag, and reloads the list either way. The view-model flag lets the message show
        // only once, since LiveData hands its last value again to an observer registered after the
        // view is recreated.
        Function1<Boolean, Unit> onAddSuccess = success -> {
            BaseActivity activity = ((BaseActivity)getActivity());

            if (activity != null) {
                activity.removeProgress(ADDING_PAYMENT_METHOD);
            }

            String toastMessage = success ? getString(R.string.bill_pay_toast_payment_method_added_success) : getString(R.string.bill_pay_toast_payment_method_added_fail);

            if (!paymentsViewModel.getPaymentMethodAddedSuccessShown()) {
                paymentsViewModel.paymentMethodAddedSuccesShown();
                showMessageView(null, toastMessage, false);
            }

            reloadPaymentMethods();

            return null;
        };

        Function1<Throwable, Unit> onAddError = e -> {
            BaseActivity activity = ((BaseActivity)getActivity());

            if (activity != null) {
                activity.removeProgress(ADDING_PAYMENT_METHOD);
            }

            final String errorMessage;

            // An already stored method gets its own message; otherwise the activity may handle the error itself.
            if (e.getMessage() != null && e.getMessage().matches(".*[*]+[0-9]{4} is already stored.*")) {
                // Example: "Card ****1234 is already stored." matches, because it has one or more
                // asterisks, exactly four digits, then the phrase; "Card 1234 is already stored"
                // does not.
                errorMessage = getString(R.string.bill_pay_dialog_payment_method_already_stored);
            } else if (activity != null && activity.maybeHandleException((Exception)e)) {
                // Null means the activity's handler dealt with the error, so no dialog follows.
                errorMessage = null;
            } else {
                errorMessage = getString(R.string.bill_pay_dialog_add_payment_method_error);
            }

            // As with success, the view-model flag keeps a redelivered error from showing the
            // dialog again.
            if (errorMessage != null && !paymentsViewModel.getPaymentMethodAddedErrorShown()) {
                paymentsViewModel.paymentMethodAddedErrorShown();
                showMessageView(getString(R.string.generic_dialog_title_error), errorMessage, false);
            }

            return null;
        };

        Function0<Unit> onAddLoading = () -> {
            BaseActivity activity = ((BaseActivity)getActivity());

            if (activity != null) {
                // Skips a second progress dialog when one with this tag is already in the fragment
                // manager, as when a redelivered loading state reaches a new observer.
                if (getParentFragmentManager().findFragmentByTag(ADDING_PAYMENT_METHOD) == null) {
                    activity.showProgressDialog(null, getString(R.string.bill_pay_dialog_adding_payment_method), true, ADDING_PAYMENT_METHOD);
                }
            }

            return null;
        };
        // Both observers follow the view lifecycle, so they are dropped when the view is destroyed
        // and added again by the next onActivityCreated.
        paymentsViewModel.getLivePaymentMethodsData().observe(getViewLifecycleOwner(), new LoadableResourceObserver<>(onLoaded, onLoadError, onLoading));
        paymentsViewModel.getLiveAddPaymentMethodData().observe(getViewLifecycleOwner(), new LoadableResourceObserver<>(onAddSuccess, onAddError, onAddLoading));
    }

    private void showError() {
        // Dismissing this dialog finishes the host activity, so the user leaves the screen instead
        // of staying on an unloaded list.
        MessageDialogFragment dialogFragment = new MessageDialogFragment.Builder(getString(R.string.generic_dialog_title_error), getString(R.string.stored_payment_error_loading_payment_methods))
            .finishActivityOnDismiss(true)
            .build();

        dialogFragment.show(getParentFragmentManager(), ERROR_DIALOG_TAG);
    }

    private void initializeAddPaymentMethodLauncher() {
        // Acts only on an OK result that carries a payment method extra; a cancel or a result
        // without data does nothing. The add itself runs in the view model, whose add LiveData
        // then drives onAddLoading, onAddSuccess and onAddError.
        addPaymentMethodLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                final Intent data = result.getData();

                if (data != null) {
                    final NiscEAcct paymentMethod = data.getParcelableExtra("coop.nisc.android.core.NiscEAcct");

                    if (paymentMethod != null) {
                        paymentsViewModel.addPaymentMethod(paymentMethod);
                    }
                }
            }
        });
    }

    private void initializeEditPaymentMethodLauncher() {
        editPaymentMethodLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Codes 702 and 703 reload the list before showing their message; 704 only logs; 705
            // logs and shows a failure message. Any other code, including a plain cancel, is
            // ignored.
            switch (result.getResultCode()) {
                case 702:
                    reloadPaymentMethods();
                    // Quantity 1 selects the singular form, since one method is edited at a time.
                    showMessageView(null, getResources().getQuantityString(R.plurals.bill_pay_toast_payment_methods_deleted_success, 1), false);
                    break;
                case 703:
                    reloadPaymentMethods();
                    showMessageView(null, getString(R.string.bill_pay_toast_payment_method_update_success), false);
                    break;
                case 704:
                    Logger.w(ManagePaymentMethodsActivity.class, "update payment method canceled");
                    break;
                case 705:
                    Logger.w(ManagePaymentMethodsActivity.class, "update payment method failed");
                    showMessageView(null, getString(R.string.bill_pay_toast_payment_method_update_fail), false);
                    break;
            }
        });
    }

    @Override
    public String getPageName() {
        // Page name reported to analytics, built from the section and screen names.
        return UtilAnalytics.INSTANCE.buildPageView("billPay", "managePayments");
    }

    @Override
    protected void onCreateDisposables() {
        // Subscribes only while accounts are missing, so calls after they arrive do not fetch them
        // again. The subscription is registered through addDisposable.
        if (allAccounts == null) {
            final AccountRetrievalModelController.Parameters parameters = new AccountRetrievalModelController.Parameters(
                false,
                true,
                false,
                null
            );

            final AbstractAccountListSubscriber subscriber = new AbstractAccountListSubscriber() {
                @Override
                protected void accountsReceived(ArrayList<Account> accounts) {
                    // Storing the accounts makes reloadPaymentMethods work from now on; the first
                    // load of methods starts here.
                    allAccounts = accounts;
                    paymentsViewModel.getPaymentMethods(allAccounts);
                }
            };

            this.addDisposable(accountRetrievalController.getFlowable(parameters).subscribeWith(subscriber));
        }
    }

    private void bindPaymentMethods() {
        final boolean acceptCreditCard = configuration.getSettings().getAcceptCreditCard();
        final boolean acceptCheckPayment = configuration.getSettings().getAcceptCheckPayment();
        final boolean allowStoringAccountInfo = configuration.getSettings().getAllowStoringAccountInfo();
        final boolean allAccountsInactive = UtilAccount.allAccountsAreInactive(allAccounts);
        // Example: storing allowed, cards refused, checks accepted and one active account give
        // true && (false || true) && true = true, so the adapter is told adding is allowed.
        final boolean canAddPaymentMethods = allowStoringAccountInfo && (acceptCreditCard || acceptCheckPayment) && !allAccountsInactive;
        boolean hasCards = false;
        boolean hasBankAccounts= false;

        // paymentMethods must be non-null here; onResume checks it and onLoaded sets it. Example:
        // one card plus one bank account set both flags; an empty list leaves both false.
        for (final NiscEAcct acct : paymentMethods) {
            hasCards |= acct.isCardSw();
            hasBankAccounts |= !acct.isCardSw();
        }

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        paymentMethodContainer.setLayoutManager(linearLayoutManager);
        paymentMethodContainer.setAdapter(new PaymentMethodAdapter(requireActivity(), paymentMethods, bus, canAddPaymentMethods));

        // With nothing stored and nothing addable, the list is hidden and the note is sized to the
        // empty-card height and centred so it fills the space.
        if (paymentMethods.isEmpty() && !canAddPaymentMethods) {
            paymentMethodContainer.setVisibility(View.GONE);
            disabledNote.setHeight((int) getResources().getDimension(R.dimen.empty_card_height));
            disabledNote.setGravity(Gravity.CENTER);
            disabledNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
            disabledNote.setTextColor(Color.BLACK);
        }

        // The first matching condition picks the note, in this order: storing disabled, both
        // payment types refused, cards refused, bank payments refused, all accounts inactive. The
        // note is hidden only when none applies.
        if (!allowStoringAccountInfo) {
            disabledNote.setText(paymentMethods.isEmpty()
                    ? getString(R.string.stored_payment_stored_disabled)
                    : getString(R.string.stored_payment_stored_disabled_note));
        } else if (!acceptCheckPayment && !acceptCreditCard) {
            disabledNote.setText(paymentMethods.isEmpty()
                    ? getString(R.string.stored_payment_both_disabled)
                    : getString(R.string.stored_payment_both_disabled_note));
        } else if (!acceptCreditCard) {
            // The extra sentence is appended only when a stored card exists to view.
            disabledNote.setText(hasCards
                    ? getString(R.string.stored_payment_credit_cards_disable) + " " + getString(R.string.stored_payment_view_card)
                    : getString(R.string.stored_payment_credit_cards_disable));
        } else if (!acceptCheckPayment) {
            disabledNote.setText(hasBankAccounts
                    ? getString(R.string.stored_payment_bank_disable) + " " + getString(R.string.stored_payment_view_bank)
                    : getString(R.string.stored_payment_bank_disable));
        } else if (allAccountsInactive) {
            disabledNote.setText(paymentMethods.isEmpty()
                    ? getString(R.string.stored_payment_inactive_accounts_stored)
                    : getString(R.string.stored_payment_inactive_accounts_no_stored));
        } else {
            noteContainer.setVisibility(View.GONE);
        }

        removeLoadingView();
    }



    /**
     * Bus handler for taps in the list. The add entry is recognised by a companyID equal to the
     * localized add_new_payment string; anything else is treated as a stored method to edit.
     */
    @Subscribe
    public void updatePaymentMethod(UpdatePaymentMethodEvent event) {
        if (event.getPaymentMethod().getCompanyID().equals(getString(R.string.add_new_payment))) {
            trackButtonClickWithPageData("Add");
            launchAddPaymentMethod();
        } else {
            trackEventWithPageData("editPaymentMethod", UtilPayment.getDisplayForPaymentMethod(event.getPaymentMethod()));

            // The editor still opens when every account is inactive, but with updating disallowed.
            final Boolean allowUpdatingPaymentMethod = !UtilAccount.allAccountsAreInactive(allAccounts);
            launchEditPaymentMethod(event.getPaymentMethod(), allowUpdatingPaymentMethod);
        }
    }

    /**
     * Does nothing until accounts have arrived; results come back through the onLoaded or
     * onLoadError observer rather than a return value.
     */
    public void reloadPaymentMethods() {
        if (allAccounts != null) {
            paymentsViewModel.getPaymentMethods(allAccounts);
        }
    }

    private void launchEditPaymentMethod(final NiscEAcct paymentMethod, final Boolean allowUpdatingPaymentMethod) {
        // Cards open the credit/debit editor; any other method opens the checking/savings editor.
        final Class<?> activityClass = paymentMethod.isCardSw() ? UpdateCreditDebitActivity.class : UpdateCheckingSavingsActivity.class;
        // The account's card type string must name a CardAcctType constant, or valueOf throws
        // IllegalArgumentException. The editor receives the constant's ordinal, not its name.
        final Intent intent = new Intent(getContext(), activityClass)
                .putExtra("coop.nisc.android.core.NiscEAcct", paymentMethod)
                .putExtra("coop.nisc.android.core.CardAcctType", CardAcctType.valueOf(paymentMethod.getAccount().getCardAcctType()).ordinal())
                .putExtra("allowUpdatingPaymentMethod", allowUpdatingPaymentMethod)
                .putExtra("editStoredPaymentMethod", "editStoredPaymentMethod")
                .putExtra("autoPaySettings", (Parcelable) smarthubSettingsRepository.getLocalSettingBlocking(SettingType.AutoPay.INSTANCE))
                .putExtra("coop.nisc.android.core.showMarketingBanner", false);

        editPaymentMethodLauncher.launch(intent);
    }

    /**
     * The auto-pay setting is read from the repository and cast to Parcelable so it can travel as
     * an extra. The chosen method comes back through addPaymentMethodLauncher.
     */
    private void launchAddPaymentMethod() {
        final Intent intent = new Intent(getContext(), PaymentMethodTypeSelectionActivity.class)
                .putExtra("autoPaySettings", (Parcelable) smarthubSettingsRepository.getLocalSettingBlocking(SettingType.AutoPay.INSTANCE))
                .putExtra("coop.nisc.android.core.showMarketingBanner", false);
        addPaymentMethodLauncher.launch(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null if nothing has loaded yet; onActivityCreated then restores null and onResume
        // loads again.
        outState.putParcelableArrayList(PAYMENT_METHODS, paymentMethods);
    }
}
