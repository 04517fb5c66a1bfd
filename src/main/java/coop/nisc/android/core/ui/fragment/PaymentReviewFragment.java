/*
 * Shows a review screen for a bill payment before it is submitted. Payment method, amount, date,
 * stored flag and prepaid per-account payments come from the fragment arguments, and
 * PaymentsViewModel is asked to load the accounts, customers and reconnected accounts. When those
 * results arrive, bindData fills in counts, balances, total due, fees, the past-due warning and
 * the payment method. For non-card methods a disclaimer is fetched first and binding waits for it.
 * Make Payment checks the CVV when that field is showing, then hands every value to the host
 * activity through PaymentReviewButtonListener, which the host must implement.
 */
package coop.nisc.android.core.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.domain.payment.PaymentDisclaimerType;
import coop.nisc.android.core.extensions.CustomerExtensionKt;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.account.AccountServiceMap;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice;
import coop.nisc.android.core.pojo.payment.CreditCardType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.payment.ScheduledDate;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.ui.DisplayableException;
import coop.nisc.android.core.ui.activity.BaseActivity;
import coop.nisc.android.core.ui.activity.BillableActivity;
import coop.nisc.android.core.ui.activity.ReconnectAccountListActivity;
import coop.nisc.android.core.ui.widget.CustomEditText;
import coop.nisc.android.core.ui.widget.CustomSwitch;
import coop.nisc.android.core.ui.widget.ListButton;
import coop.nisc.android.core.ui.widget.ScrollingTextView;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilBillPay;
import coop.nisc.android.core.util.UtilCollection;
import coop.nisc.android.core.util.UtilCurrency;
import coop.nisc.android.core.util.UtilDate;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilPayment;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;
import coop.nisc.android.core.viewmodel.PaymentsViewModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Its LiveData observers use the fragment as lifecycle owner, so results are delivered only while
 * it is at least started and stop when it is destroyed.
 */
public class PaymentReviewFragment extends BaseFragment {

    /**
     * Saved-state key for isInitialLoad, so a recreated fragment knows whether to load in onCreate
     * or in onStart.
     */
    private static final String IS_INITIAL_LOAD = "isInitialLoad";

    @Inject
    SharedPreferences preferences;

    private ScrollingTextView accountView, totalDueView, convenienceFeeView, accountBalancesView, reconnectFeeView, reconnectFeeTotalAccounts;
    private TextView pastDueView, paymentAmountField, paymentDateField, accountBalancesLbl, paymentField, disclaimerTextView, reconnectFeeLbl;
    private LinearLayout accountsContainer;
    private CustomSwitch storePaymentMethodSwitch;
    private ViewGroup totalDueCont, storePaymentMethodCont, convenienceFeeCont, paymentReviewCVVCont, disclaimerCont;
    private ListButton paymentMethodBtn;
    private CustomEditText cvvCodeView;

    private View rootView;
    /**
     * isInitialLoad stays true until the first successful bind, then makes every later onStart
     * reload. stored comes from the arguments; it picks the disclaimer type and hides the
     * store-method switch.
     */
    private boolean isInitialLoad = true, stored;
    /**
     * The payment method decides most branches here: cards get the CVV field and no disclaimer,
     * other methods get the disclaimer.
     */
    private NiscEAcct paymentMethod;
    /**
     * Parsed from the currency string argument in onCreate; the displayed payment amount adds the
     * convenience fee to it.
     */
    private BigDecimal paymentAmount;
    /**
     * Null means pay now: the date row then shows today, and only then are the CVV field and the
     * store switch offered.
     */
    private ScheduledDate paymentDate;
    /**
     * The host activity, cast in onAttach; it receives both button actions.
     */
    private PaymentReviewButtonListener buttonListener;

    /**
     * Read once in onAttach; its settings supply the convenience fee, the card code flag and the
     * storing flag.
     */
    private CoopConfiguration configuration;

    /**
     * stores prepaid account payments
     */
    private Map<Account, BigDecimal> payments;
    /**
     * Replaced with fresh copies each time the view model delivers a result, so later reloads pick
     * up new data.
     */
    private ArrayList<Account> accounts = new ArrayList<>();
    private ArrayList<Customer> customers = new ArrayList<>();
    /**
     * Stays null until the first accounts result is delivered; getTotalAmountDue and
     * showReconnectFees read it only after that.
     */
    private ArrayList<Account> reconnectedAccounts;

    private PaymentsViewModel paymentsViewModel;

    /**
     * The payment amount travels as a currency string and is parsed in onCreate. The payments map
     * is packed with UtilPayment.bundlePayments because a map of accounts is not put into a Bundle
     * directly. The account service maps and customer ids are read later by
     * loadAccountsAndCustomers, not in onCreate.
     */
    public static PaymentReviewFragment newInstance(AccountServiceMap accountServiceMap, ArrayList<String> customerIds,
                                                    Invoice customerInvoice, NiscEAcct paymentMethod,
                                                    ScheduledDate paymentDate, boolean stored,
                                                    String paymentAmount, Map<Account, BigDecimal> payments, AccountServiceMap reconnectedAccountServiceMap) {
        PaymentReviewFragment fragment = new PaymentReviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("coop.nisc.android.core.NiscEAcct", paymentMethod);
        args.putString("coop.nisc.android.core.PaymentAmount", paymentAmount);
        args.putParcelable("coop.nisc.android.core.PaymentDate", paymentDate);
        args.putParcelable("coop.nisc.android.core.AccountServiceMap", accountServiceMap);
        args.putStringArrayList("coop.nisc.android.core.miscellaneousReceivableCustomerIdsList", customerIds);
        args.putParcelable("coop.nisc.android.core.miscellaneousReceivableInvoice", customerInvoice);
        args.putParcelable("coop.nisc.android.core.ReconnectedAccountServiceMap", reconnectedAccountServiceMap);
        args.putBoolean("coop.nisc.android.core.Stored", stored);
        args.putBundle("coop.nisc.android.core.Payments", UtilPayment.bundlePayments(payments));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The configuration is needed by bindData, so a failure here is logged with its cause and
        // rethrown as IllegalStateException, ending the attach.
        try {
            ConfigurationManager configurationManager = SmartHubToothpick.getInjector().getInstance(ConfigurationManager.class);
            configuration = configurationManager.getCoopConfiguration();
        } catch (Exception e) {
            Logger.e(PaymentReviewFragment.class, e.getMessage(), e);
            throw new IllegalStateException("An exception occurred while trying to get the coop configuration.");
        }

        // The cast fails fast at attach time, so the buttons can call the listener without
        // checking for null.
        try {
            buttonListener = (PaymentReviewButtonListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("activity must implement PaymentReviewButtonListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so a configuration change keeps the loaded
        // data and the disclaimer state.
        paymentsViewModel = new ViewModelProvider(this).get(PaymentsViewModel.class);
        // After recreation, restores whether the first bind already happened, so loading is not
        // triggered in both onCreate and onStart.
        if (savedInstanceState != null) {
            isInitialLoad = savedInstanceState.getBoolean(IS_INITIAL_LOAD);
        }

        Bundle args = getArguments();

        if (args != null) {
            paymentMethod = args.getParcelable("coop.nisc.android.core.NiscEAcct");
            paymentAmount = UtilCurrency.parseBigDecimalFromCurrency(args.getString("coop.nisc.android.core.PaymentAmount"));
            paymentDate = args.getParcelable("coop.nisc.android.core.PaymentDate");
            stored = args.getBoolean("coop.nisc.android.core.Stored");
            payments = UtilPayment.unbundlePayments(args.getBundle("coop.nisc.android.core.Payments"));
            // On the first load the fetch starts here; once isInitialLoad is false, onStart does
            // it instead, so the review refreshes on returning from another screen.
            if (isInitialLoad) {
                loadAccountsAndCustomers();
            }
        }

        // Observers are registered even when there are no arguments, so view model errors still
        // show a message.
        setupObservers();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Before the first successful bind this is skipped, because onCreate has already started
        // the load.
        if (!isInitialLoad) {
            loadAccountsAndCustomers();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_INITIAL_LOAD, isInitialLoad);
    }

    private void setupObservers() {
        // Only a true value acts; the loading view is removed by the result and disclaimer
        // callbacks, not by a false value here.
        paymentsViewModel.getLiveLoadingAccountsAndCustomers().observe(this, loading -> {
            if (loading) {
                showLoadingView();
            }
        });

        // The activity gets the first chance to handle an exception. Any result it does not
        // handle, including a non-exception one, ends in the generic contact-us error message.
        paymentsViewModel.getLiveError().observe(this, result -> {
            if (result instanceof Exception
                    && ((BaseActivity) requireActivity()).maybeHandleException((Exception) result)) {
                return;
            }

            showMessageView(
                    getString(R.string.generic_dialog_title_error),
                    getString(R.string.generic_dialog_msg_contact_us),
                    true
            );
        });

        paymentsViewModel.getLiveAccountsAndCustomersResult().observe(this, result -> {
            List<Account> accountsResult = result.getAccountsResult();
            List<Customer> customersResult = result.getCustomersResult();
            List<Account> reconnectAccountsResult = result.getReconnectAccountsResult();

            // The screen fails only when both lists are null or empty; accounts with no customers,
            // or the reverse, still bind.
            if ((UtilCollection.isNullOrEmpty(accountsResult) && UtilCollection.isNullOrEmpty(customersResult))) {
                showMessageView(
                        getString(R.string.generic_dialog_title_error),
                        getString(R.string.generic_dialog_msg_contact_us),
                        true
                );
                return;
            }

            accounts = new ArrayList<>(accountsResult);
            customers = new ArrayList<>(customersResult);
            reconnectedAccounts = new ArrayList<>(reconnectAccountsResult);

            // Binding happens right away when a disclaimer is already cached in the view model or
            // the method is a card, since cards never show one. Otherwise the disclaimer is
            // fetched first and onSuccess binds.
            if (paymentsViewModel.getLivePaymentsDisclaimer().getValue() != null || paymentMethod.isCardSw()) {
                removeLoadingView();
                bindData();
                // Clearing the flag here and in onSuccess is what makes later onStart calls reload
                // the data.
                isInitialLoad = false;
                return;
            }

            fetchDisclaimer();
        });

        // Runs on every disclaimer success, including refetches caused by the store switch, so
        // bindData runs again and the disclaimer text is replaced to match the chosen type.
        Function1<String, Unit> onSuccess = result -> {
            String disclosureText = result;

            removeLoadingView();
            bindData();
            isInitialLoad = false;
            disclaimerTextView.setText(disclosureText);
            return null;
        };

        // The error is assumed to be a DisplayableException that carries its message resource. The
        // view model records that the error was shown, so repeated failures display it only once.
        Function1<Throwable, Unit> onError = error -> {
            Throwable throwable = error;

            removeLoadingView();
            if (!paymentsViewModel.hasPaymentDisclaimerErrorBeenShown()) {
                showMessageView(
                        getString(R.string.generic_dialog_title_error),
                        getString(((DisplayableException) throwable).getErrorRes()),
                        true
                );
                paymentsViewModel.paymentDisclaimerErrorShown();
            }
            return null;
        };

        Function0<Unit> onLoading = () -> {
            showLoadingView();
            return null;
        };

        // LoadableResourceObserver sends each loading, success or error state of the disclaimer
        // resource to one of the three callbacks above.
        paymentsViewModel.getLivePaymentsDisclaimer().observe(this, new LoadableResourceObserver<String>(onSuccess, onError, onLoading));
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("billPay", "paymentReview");
    }

    /**
     * Each section is revealed only when its condition holds, and nothing here hides a section
     * again, so a repeat bind only adds to what is visible. It requires onCreateView to have run,
     * since it uses rootView and the bound views.
     */
    private void bindData() {
        BigDecimal amountDue = getTotalAmountDue();
        BigDecimal convenienceFee = UtilAccount.getConvenienceFee(accounts, customers, configuration.getSettings().getConvenienceFee());

        // The fee rows appear only for a positive fee; a zero fee leaves them hidden.
        if (convenienceFee != null && convenienceFee.doubleValue() > 0) {
            showConvenienceFee(convenienceFee);
        }

        if (UtilAccount.hasDisconnectedAccount(accounts)) {
            showReconnectFees();
        }

        showPaymentDate();

        // Counts accounts plus customer invoices: two accounts and one invoice give 3, which picks
        // the plural label and makes the accounts row clickable.
        int accountsAndInvoicesSize = accounts.size() + UtilAccount.getInvoices(customers, true).size();

        TextView accountTxt = rootView.findViewById(R.id.account_lbl);
        accountTxt.setText(getResources().getQuantityString(
                R.plurals.bill_pay_label_account, accountsAndInvoicesSize));
        String accountNumber = getAccountText(accounts, customers);


        if (accountsAndInvoicesSize > 1) {
            accountBalancesLbl.setText(getContext().getString(R.string.bill_pay_label_plural_account_balance));
            accountView.setText(accountNumber);
            accountsContainer.setClickable(true);
        } else {
            accountView.setText(accountNumber);
            accountsContainer.setClickable(false);
        }

        // Prepaid status is judged by the first account only; prepaid payments skip both the
        // balances and the total due rows.
        if (!UtilCollection.isNullOrEmpty(accounts) && UtilAccount.isAccountPrepaid(accounts.get(0))) {
            // do not show account balances on prepaid payments
        } else {
            BigDecimal accountBalances = UtilAccount.calculateTotalBalance(accounts, customers);
            showAccountBalances(accountBalances);
            showTotalDue(amountDue);
        }

        paymentMethodBtn.setLeftText(UtilPayment.getDisplayForPaymentMethod(paymentMethod) + ":");
        // When the account has an actual number it is masked here; otherwise the masked number
        // already held on the account is used, and either one is then shortened for display.
        String maskedNumber = (UtilString.isNullOrEmpty(paymentMethod.getAccount().getActualNbr()))
                ? paymentMethod.getAccount().getMaskedNbr()
                : UtilPayment.maskNumber(paymentMethod.getAccount().getActualNbr());
        paymentMethodBtn.setRightText(UtilPayment.getShortenedMaskedNumber(maskedNumber));

        // The CVV field is shown only for a card, when the coop requires card codes, and when
        // paying now rather than on a scheduled date.
        if (paymentMethod.isCardSw() && configuration.getSettings().getUseCardCode() && paymentDate == null) {
            showCreditCardCode();
        }

        // Offered only for a method not yet stored, when the coop allows storing account info, and
        // only for a pay-now payment.
        if (!stored && configuration.getSettings().getAllowStoringAccountInfo() && paymentDate == null) {
            showStorePaymentMethodSwitch();
        }

        boolean hasCurrentAmountPastDue = UtilAccount.hasCurrentAmountPastDue(accounts, customers);
        boolean hasPastDueAmount = UtilAccount.hasPastDueAmount(accounts, customers);

        // Only need to display one "past due" message if true for either condition
        if (hasCurrentAmountPastDue || hasPastDueAmount) {
            accountBalancesView.setTextColor(Color.parseColor(getResources().getString(R.color.red)));
            pastDueView.setVisibility(View.VISIBLE);
            pastDueView.setText(UtilBillPay.Companion.getPastDueMessage(accounts, customers, getContext()));
        }

        // Cards never show the disclaimer, which matches the card short-circuit in the accounts
        // result observer.
        if (!paymentMethod.isCardSw()) {
            disclaimerCont.setVisibility(View.VISIBLE);
        }

        // The payment row shows the bare amount and the amount row adds the fee: 50.00 with a 2.50
        // fee shows 50.00 and 52.50, each formatted as currency.
        paymentField.setText(UtilCurrency.formatCurrency(paymentAmount));
        paymentAmountField.setText(UtilCurrency.formatCurrency(paymentAmount.add(convenienceFee)));
    }

    /**
     * For more than one unique account it returns the formatted count string; otherwise the first
     * account's number, or, with no accounts, the first account id of the first customer. That
     * last case needs at least one customer with one id, which the empty check in the result
     * observer implies.
     */
    private String getAccountText(List<Account> accounts, List<Customer> customers) {
        String accountNumber;
        int uniqueAccounts = UtilAccount.countOfUniqueAccounts(customers, accounts);

        if (uniqueAccounts > 1) {
            accountNumber = "";
        } else if (!accounts.isEmpty()) {
            accountNumber = accounts.get(0).getSummary().getId().getAcctNbr().toString();
        } else {
            accountNumber = customers.get(0).getAccountIds().get(0);
        }

        return (uniqueAccounts > 1)
                ? getResources().getString(R.string.bill_pay_text_number_accounts, uniqueAccounts)
                : accountNumber;
    }

    /**
     * Sums every reconnected account's fee: fees of 10.00 and 15.00 show 25.00. Nothing is shown
     * when the reconnected list is null or empty.
     */
    private void showReconnectFees() {
        if (!UtilCollection.isNullOrEmpty(reconnectedAccounts)) {
            BigDecimal reconnectFeeTotal = BigDecimal.ZERO;
            for (Account reconnectedAccount : reconnectedAccounts) {
                reconnectFeeTotal = reconnectFeeTotal.add(reconnectedAccount.getSummary().getReconnectFee());
            }

            rootView.findViewById(R.id.reconnect_fee_divider).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.reconnect_fee_cont).setVisibility(View.VISIBLE);

            reconnectFeeLbl.setText(getResources().getQuantityString(R.plurals.bill_pay_label_reconnect_fee, reconnectedAccounts.size()));

            // The row that opens the reconnected-services list is revealed only when more than one
            // account is being paid.
            if (accounts.size() > 1) {
                rootView.findViewById(R.id.reconnect_fee_total_accounts_divider).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.reconnect_fee_total_accounts_cont).setVisibility(View.VISIBLE);
            }

            reconnectFeeTotalAccounts.setVisibility(View.VISIBLE);
            reconnectFeeTotalAccounts.setText(getResources().getQuantityString(R.plurals.bill_pay_label_reconnected_services, reconnectedAccounts.size(),
                    reconnectedAccounts.size()));
            LinearLayout reconnectFeeAccountsClickable = rootView.findViewById(R.id.reconnect_fee_total_accounts_cont_clickable);
            reconnectFeeAccountsClickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReconnectAccountList();
                }
            });

            TextView numServices = rootView.findViewById(R.id.reconnect_description);
            // The description counts disconnected accounts among those being paid, which can
            // differ from the number of reconnected ones.
            numServices.setText(getResources().getQuantityString(R.plurals.bill_pay_label_reconnect_description,
                    UtilAccount.getDisconnectedAccounts(accounts).size(), UtilAccount.getDisconnectedAccounts(accounts).size()));
            reconnectFeeView.setText(UtilCurrency.formatCurrency(reconnectFeeTotal));
        }
    }

    /**
     * Opens the reconnect list read-only, passing the disconnected accounts and the reconnected
     * selection under the same keys the arguments use.
     */
    void showReconnectAccountList() {
        Intent reconnectAccountListActivity = new Intent(getActivity(), ReconnectAccountListActivity.class);
        AccountServiceMap disconnectedAccounts = new AccountServiceMap(UtilAccount.getDisconnectedAccounts(accounts));
        AccountServiceMap reconnectedAccounts = new AccountServiceMap(this.reconnectedAccounts);
        reconnectAccountListActivity.putExtra("coop.nisc.android.core.AccountServiceMap", disconnectedAccounts);
        reconnectAccountListActivity.putExtra("coop.nisc.android.core.ReconnectedAccountServiceMap", reconnectedAccounts);
        reconnectAccountListActivity.putExtra("viewOnly", true);
        getActivity().startActivity(reconnectAccountListActivity);
    }

    private void showPaymentDate() {
        rootView.findViewById(R.id.payment_date_cont).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.payment_date_divider).setVisibility(View.VISIBLE);

        // A scheduled payment shows its date; a pay-now payment shows today in the default date
        // format.
        if (paymentDate != null) {
            paymentDateField.setText(UtilDate.getDefaultDateInstance().format(paymentDate.asDate()));
        } else {
            paymentDateField.setText(UtilDate.getDefaultDateInstance().format(new Date()));
        }

    }

    /**
     * With prepaid payments the total is the sum of the entered amounts; otherwise the amount due
     * is computed from the accounts and customers. Reconnect fees are then added: payments of
     * 20.00 and 30.00 with a 10.00 fee give 60.00.
     */
    private BigDecimal getTotalAmountDue() {
        BigDecimal amountDue = BigDecimal.ZERO;

        if (payments != null) {
            for (Map.Entry<Account, BigDecimal> entry : payments.entrySet()) {
                amountDue = amountDue.add(entry.getValue());
            }
        } else {
            amountDue = UtilAccount.calculateTotalAmountDue(accounts, customers);
        }

        for (Account account : reconnectedAccounts) {
            amountDue = amountDue.add(account.getSummary().getReconnectFee());
        }
        return amountDue;
    }

    /**
     * Despite its name, the length is a maximum set by LengthFilter; with the minimum check in
     * validateCVV, a valid code is exactly 3 digits, or 4 for AMX.
     */
    private void showCreditCardCode() {
        rootView.findViewById(R.id.payment_review_cvv_divider).setVisibility(View.VISIBLE);
        paymentReviewCVVCont.setVisibility(View.VISIBLE);

        int minCodeLength = 3;

        // valueOf needs the stored card type string to equal an enum constant name exactly, or it
        // throws IllegalArgumentException.
        CreditCardType creditCardType = CreditCardType.valueOf(paymentMethod.getAccount().getCreditCardType());

        if (CreditCardType.AMX.equals(creditCardType)) {

            minCodeLength = 4;
        }
        cvvCodeView.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(minCodeLength)
        });
    }

    private void showStorePaymentMethodSwitch() {
        rootView.findViewById(R.id.store_payment_method_divider).setVisibility(View.VISIBLE);
        // The disclaimer divider is revealed together with the switch, since the two sit next to
        // each other.
        rootView.findViewById(R.id.disclaimer_divider).setVisibility(View.VISIBLE);

        storePaymentMethodCont.setVisibility(View.VISIBLE);
    }

    private void showAccountBalances(BigDecimal accountBalances) {
        rootView.findViewById(R.id.account_balances_divider).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.account_balances_cont).setVisibility(View.VISIBLE);
        accountBalancesView.setText(UtilCurrency.formatCurrency(accountBalances));
    }

    /**
     * Also reveals the plain payment row, so the base amount and the fee can be compared with the
     * total payment amount.
     */
    private void showConvenienceFee(BigDecimal convenienceFee) {
        rootView.findViewById(R.id.convenience_fee_divider).setVisibility(View.VISIBLE);
        convenienceFeeCont.setVisibility(View.VISIBLE);
        convenienceFeeView.setText(UtilCurrency.formatCurrency(convenienceFee));
        rootView.findViewById(R.id.payment_cont).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.payment_divider).setVisibility(View.VISIBLE);
    }

    private void showTotalDue(BigDecimal amountDue) {
        rootView.findViewById(R.id.total_due_divider).setVisibility(View.VISIBLE);
        totalDueCont.setVisibility(View.VISIBLE);
        totalDueView.setText(UtilCurrency.formatCurrency(amountDue));
    }

    /**
     * Returns true when the CVV container is GONE, so methods without a CVV field pass. Otherwise
     * the input must reach 3 characters, or 4 for AMX, and a failure sets an error and moves focus
     * to the field.
     */
    boolean validateCVV() {
        if (View.GONE == paymentReviewCVVCont.getVisibility()) {
            return true;
        }

        boolean validCVV = true;
        String userInput = cvvCodeView.getText().toString();
        int minCVVLength = 3;

        CreditCardType creditCardType = CreditCardType.valueOf(paymentMethod.getAccount().getCreditCardType());

        if (CreditCardType.AMX.equals(creditCardType)) {

            minCVVLength = 4;
        }

        if (userInput.length() < minCVVLength) {
            validCVV = false;
        }

        if (!validCVV) {
            cvvCodeView.setError("Please enter a valid CVV Code");
            cvvCodeView.requestFocus();
        } else {
            cvvCodeView.setError(null);
        }

        return validCVV;
    }

    /**
     * Wires the views and click listeners only; values are filled in later by bindData when data
     * arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_review, container, false);
        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(rootView);

        accountView = rootView.findViewById(R.id.account);
        // Opens BillableActivity with every account and customer id, and includes prepaid accounts
        // only when any exist. bindData makes this row clickable only when more than one account
        // or invoice is shown.
        accountsContainer = rootView.findViewById(R.id.accounts_container_clickable);
        accountsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean includePrepaid = !UtilAccount.getPrepaidAccounts(accounts).isEmpty();
                Intent intent = new Intent(getContext(), BillableActivity.class);
                intent.putExtra("coop.nisc.android.core.AccountServiceMap", new AccountServiceMap(accounts));
                intent.putExtra("includePrepaid", includePrepaid);
                intent.putStringArrayListExtra(
                        "coop.nisc.android.core.miscellaneousReceivableCustomerIdsList",
                        new ArrayList<>(CustomerExtensionKt.getCustomerIds(customers)));
                startActivity(intent);
            }
        });
        disclaimerCont = rootView.findViewById(R.id.disclaimer_cont);
        paymentReviewCVVCont = rootView.findViewById(R.id.payment_review_cvv_cont);
        storePaymentMethodCont = rootView.findViewById(R.id.store_payment_method_cont);
        disclaimerTextView = rootView.findViewById(R.id.disclaimer_language_check_text);
        accountBalancesView = rootView.findViewById(R.id.account_balances);
        paymentAmountField = rootView.findViewById(R.id.payment_review_payment_amount);
        paymentField = rootView.findViewById(R.id.payment);
        paymentDateField = rootView.findViewById(R.id.payment_date);
        totalDueView = rootView.findViewById(R.id.total_due);
        convenienceFeeView = rootView.findViewById(R.id.convenience_fee);
        reconnectFeeView = rootView.findViewById(R.id.reconnect_fee);
        reconnectFeeTotalAccounts = rootView.findViewById(R.id.reconnect_fee_total_accounts);
        reconnectFeeLbl = rootView.findViewById(R.id.reconnect_fee_lbl);
        pastDueView = rootView.findViewById(R.id.past_due);
        totalDueCont = rootView.findViewById(R.id.total_due_cont);
        paymentMethodBtn = rootView.findViewById(R.id.payment_review_payment_method_btn);
        // The payment method can't be changed on this screen; it is only displayed.
        paymentMethodBtn.setClickable(false);
        storePaymentMethodSwitch = rootView.findViewById(R.id.store_payment_method_switch);
        // Storing or not storing a non-card method changes which disclaimer applies, so toggling
        // the switch fetches the matching one.
        storePaymentMethodSwitch.setListener(() -> {
            if (!paymentMethod.isCardSw()) {
                fetchDisclaimer();
            }
        });
        cvvCodeView = rootView.findViewById(R.id.payment_review_cvv);
        convenienceFeeCont = rootView.findViewById(R.id.convenience_fee_cont);
        accountBalancesLbl = rootView.findViewById(R.id.account_balances_lbl);
        final Button cancelButton = rootView.findViewById(R.id.payment_review_cancel_btn);
        final Button makePaymentButton = rootView.findViewById(R.id.payment_review_make_payment_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackButtonClickWithPageData("Cancel");
                buttonListener.cancelButtonClicked();
            }
        });

        // Both buttons are disabled right away so the payment can't be submitted twice. They are
        // re-enabled only when the CVV check fails; after a valid submit the host activity takes
        // over.
        makePaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePaymentButton.setEnabled(false);
                cancelButton.setEnabled(false);

                if (validateCVV()) {
                    trackEventWithPageData("makePaymentClicked", UtilPayment.getDisplayForPaymentMethod(paymentMethod));
                    // The CVV text is passed even when the field is hidden, in which case it is
                    // whatever the field holds, normally empty.
                    buttonListener.makePaymentButtonClicked(accounts, customers, paymentMethod, paymentAmount,
                            paymentDate, payments, cvvCodeView.getText().toString(),
                            storePaymentMethodSwitch.isChecked(), reconnectedAccounts);
                } else {
                    makePaymentButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                }
            }
        });

        return rootView;
    }

    /**
     * Missing arguments become empty maps and an empty id list, so the view model always gets
     * non-null values.
     */
    private void loadAccountsAndCustomers() {
        final ArrayList<String> customerIdsList;
        Invoice invoice = null;
        AccountServiceMap accountServiceMap = null;
        AccountServiceMap reconnectedAccountServiceMap = null;
        if (getArguments() != null) {
            accountServiceMap = getArguments().getParcelable("coop.nisc.android.core.AccountServiceMap");
            reconnectedAccountServiceMap = getArguments().getParcelable("coop.nisc.android.core.ReconnectedAccountServiceMap");
            customerIdsList = getArguments().getStringArrayList("coop.nisc.android.core.miscellaneousReceivableCustomerIdsList");
            invoice = getArguments().getParcelable("coop.nisc.android.core.miscellaneousReceivableInvoice");
        } else {
            customerIdsList = null;
        }

        reconnectedAccountServiceMap = reconnectedAccountServiceMap != null ? reconnectedAccountServiceMap : new AccountServiceMap();
        ArrayList<String> customerIds = customerIdsList == null ?
                new ArrayList<String>() :
                customerIdsList;

        // With no account numbers, the reconnected map is dropped as well, so reconnect fees only
        // go with accounts being paid.
        if (accountServiceMap != null && !accountServiceMap.getAccountNumbersInMap().isEmpty()) {
            paymentsViewModel.loadAccountsAndCustomers(false, accountServiceMap, customerIds, invoice, reconnectedAccountServiceMap);
        } else {
            paymentsViewModel.loadAccountsAndCustomers(false, new AccountServiceMap(), customerIds, invoice, new AccountServiceMap());
        }
    }

    /**
     * A stored method uses the stored-check disclaimer; otherwise the switch decides between
     * storing and not storing. Before onCreateView the switch is null, which gives the not-storing
     * type.
     */
    private void fetchDisclaimer() {
        if (stored) {
            paymentsViewModel.getPaymentsDisclaimer(PaymentDisclaimerType.MAKE_A_PAYMENT_WITH_STORED_CHECK);
        } else if (storePaymentMethodSwitch != null && storePaymentMethodSwitch.isChecked()) {
            paymentsViewModel.getPaymentsDisclaimer(PaymentDisclaimerType.MAKE_A_PAYMENT_WITH_CHECK_AND_STORING);
        } else {
            paymentsViewModel.getPaymentsDisclaimer(PaymentDisclaimerType.MAKE_A_PAYMENT_WITH_CHECK_NOT_STORING);
        }
    }

    /**
     * Implemented by the host activity, which onAttach checks.
     */
    public interface PaymentReviewButtonListener {
        /**
         * Receives the loaded lists, the method, the amount, the date (null for pay now), the
         * prepaid map, the typed CVV, the switch state and the reconnected accounts.
         */
        void makePaymentButtonClicked(ArrayList<Account> accounts, ArrayList<Customer> customers,
                                      NiscEAcct paymentMethod, BigDecimal paymentAmount, ScheduledDate paymentDate,
                                      Map<Account, BigDecimal> prepaidPayments, String creditCardCode, boolean storePaymentMethod, ArrayList<Account> reconnectedAccounts);

        /**
         * Called after the Cancel click has been tracked.
         */
        void cancelButtonClicked();
    }
}
