/*
 * Shows a card choice and a bank-account choice for a bill payment and reports the one the user
 * taps to the hosting activity through PaymentMethodTypeSelectedListener. onAttach loads the coop
 * configuration and takes the activity as the listener. onCreateView labels and tints the two
 * gadget views. onActivityCreated restores the amount, the selected type and the recurring flag,
 * then either loads accounts through AccountViewModel, with bindData running when they arrive, or
 * binds at once. bindData sets which gadgets are visible and, once accounts are known, the min/max
 * limits that a tap checks, with the convenience fee added, before the listener is called.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.account.AccountServiceMap;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilCollection;
import coop.nisc.android.core.util.UtilCurrency;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilPrimaryColors;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.viewmodel.AccountViewModel;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class PaymentMethodTypeSelectionFragment extends BaseFragment {

    // Arguments
    private static final String PAYMENT_AMOUNT = "paymentAmount";
    /**
     * Bundle key for the selected type's enum ordinal; only saved state uses it, and -1 stands for
     * no selection.
     */
    private static final String TYPE_SELECTED = "typeSelected";
    /**
     * Bundle key for the recurring flag, used both in the creation arguments and in saved state.
     */
    private static final String AUTO_PAY = "autoPay";
    /**
     * Kept as a String in every Bundle so the exact BigDecimal value and scale survive; null when
     * no amount was given.
     */
    private BigDecimal paymentAmount;
    /**
     * Set on every gadget tap, even when the amount check then rejects it, so a rotation keeps the
     * last tapped type.
     */
    private CardAcctType typeSelected;
    private boolean recurring;
    /**
     * Read only when recurring is true and the accounts are not prepaid, to learn whether autopay
     * accepts cards or checks.
     */
    private AutoPaySettings autoPaySettings;
    /**
     * Stays null until AccountViewModel delivers, and for good when no AccountServiceMap was
     * passed; a null list makes taps skip the amount limits.
     */
    private ArrayList<Account> accounts;
    /**
     * Filled in onAttach; the visibility rules, the limits and the convenience fee all come from
     * its settings.
     */
    private CoopConfiguration configuration;

    // internal data members
    private PaymentMethodTypeSelectedListener paymentMethodTypeSelectedListener;

    // gui components
    private View cardGadget;
    /**
     * Like cardGadget, it is made VISIBLE and clickable only when the rules in
     * populatePaymentMethodTypes allow its type.
     */
    private View bankGadget;
    /**
     * Separates the two gadgets; it is hidden whenever either gadget ends up GONE.
     */
    private View spacer;

    // account data
    private BigDecimal minCCPaymentAmount;
    /**
     * All four limits are set only by populateMinMaxPaymentAmounts, so they stay null while
     * accounts is null, and the tap handler then skips validation.
     */
    private BigDecimal maxCCPaymentAmount;
    private BigDecimal minCheckPaymentAmount;
    private BigDecimal maxCheckPaymentAmount;

    private AccountViewModel accountViewModel;

    /**
     * Implemented by the host activity; promptForAmount is true when the payment is not recurring
     * and the amount is missing or zero.
     */
    public interface PaymentMethodTypeSelectedListener{
        void paymentMethodTypeSelected(CardAcctType selectedType, boolean promptForAmount);
    }

    /**
     * Packs the account map and autopay settings as parcelables and the amount as a string; no
     * selected type is passed, so a new instance starts with none.
     */
    public static PaymentMethodTypeSelectionFragment newInstance(AccountServiceMap accountServiceMap, BigDecimal paymentAmount, boolean recurring, AutoPaySettings autoPaySettings){

        PaymentMethodTypeSelectionFragment paymentMethodTypeSelectionFragment = new PaymentMethodTypeSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable("coop.nisc.android.core.AccountServiceMap", accountServiceMap);
        args.putString(PAYMENT_AMOUNT, paymentAmount == null ? null : paymentAmount.toString());
        args.putBoolean(AUTO_PAY, recurring);
        args.putParcelable("autoPaySettings", autoPaySettings);
        paymentMethodTypeSelectionFragment.setArguments(args);

        return paymentMethodTypeSelectionFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try{
            // A failed configuration lookup is logged and rethrown as IllegalStateException, so
            // the fragment never goes on without configuration.
            ConfigurationManager configurationManager = SmartHubToothpick.getInjector().getInstance(ConfigurationManager.class);
            configuration = configurationManager.getCoopConfiguration();
        }
        catch (Exception e){
            Logger.e(PaymentMethodTypeSelectionFragment.class, e.getMessage(), e);
            throw new IllegalStateException("An exception occurred while trying to get the coop configuration.");
        }

        try{
            // A host that does not implement the listener fails here at attach time with a clearer
            // message, not later on the first tap.
            paymentMethodTypeSelectedListener = (PaymentMethodTypeSelectedListener) activity;
        }
        catch (ClassCastException cce){
            throw new ClassCastException("activity must implement PaymentMethodTypeSelectedListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View root = inflater.inflate(R.layout.fragment_payment_method_type_selection, container, false);

        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(root);

        // setup the gadget views
        cardGadget = root.findViewById(R.id.card);
        // Both gadgets hide their type and account-number fields because they stand for a kind of
        // payment, not a stored method.
        cardGadget.findViewById(R.id.payment_type).setVisibility(View.GONE);
        cardGadget.findViewById(R.id.payment_account_number).setVisibility(View.GONE);
        ImageView cardGadgetIconImage = cardGadget.findViewById(R.id.payment_icon_image);
        TextView cardGadgetIdentifier = cardGadget.findViewById(R.id.payment_identifier);
        cardGadgetIconImage.setImageResource(R.drawable.ic_credit_card);
        cardGadgetIdentifier.setText(R.string.bill_pay_label_payment_identifier_card);

        bankGadget = root.findViewById(R.id.bank);
        bankGadget.findViewById(R.id.payment_type).setVisibility(View.GONE);
        bankGadget.findViewById(R.id.payment_account_number).setVisibility(View.GONE);
        ImageView bankGadgetIconImage = bankGadget.findViewById(R.id.payment_icon_image);
        TextView bankGadgetIdentifier = bankGadget.findViewById(R.id.payment_identifier);
        bankGadgetIconImage.setImageResource(R.drawable.ic_check);
        bankGadgetIdentifier.setText(R.string.bill_pay_label_payment_identifier_checking);

        // make sure the color of the background matches the rest of the app
        GradientDrawable cardGadgetIconBackground = (GradientDrawable) cardGadget.findViewById(R.id.payment_icon_background).getBackground();
        GradientDrawable bankGadgetIconBackground = (GradientDrawable) bankGadget.findViewById(R.id.payment_icon_background).getBackground();
        cardGadgetIconBackground.setColor(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor()));
        bankGadgetIconBackground.setColor(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor()));

        // The marketing banner appears only when the host activity's intent carries this extra set
        // to true.
        if(getActivity() != null && getActivity().getIntent().getBooleanExtra("coop.nisc.android.core.showMarketingBanner", false)) {
            root.findViewById(R.id.marketing_banner).setVisibility(View.VISIBLE);
        }

        spacer = root.findViewById(R.id.spacer);

        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();

        // restore data
        if (savedInstanceState != null){
            String paymentAmountStr = savedInstanceState.getString(PAYMENT_AMOUNT);
            paymentAmount = paymentAmountStr == null ? null : new BigDecimal(paymentAmountStr);

            // -1 written for a null type restores as null; any other value indexes
            // CardAcctType.values(), so it relies on the enum order being unchanged.
            int typeSelectedOrdinal = savedInstanceState.getInt(TYPE_SELECTED);
            typeSelected = typeSelectedOrdinal >= 0 ? CardAcctType.values()[typeSelectedOrdinal] : null;

            recurring = savedInstanceState.getBoolean(AUTO_PAY, false);
        }
        else{
            // On first creation the recurring flag and the amount come from the arguments written
            // by newInstance.
            recurring = args.getBoolean(AUTO_PAY, false);
            String paymentAmountStr = args.getString(PAYMENT_AMOUNT);
            paymentAmount = paymentAmountStr != null ? new BigDecimal(paymentAmountStr) : null;
        }

        // With an account map, binding waits for the accounts to load, and the return keeps
        // bindData from also running here with no accounts. Without a map, bindData runs now with
        // accounts null, so only the settings decide visibility and no limits are set.
        if(args != null) {
            AccountServiceMap accountServiceMap = args.getParcelable("coop.nisc.android.core.AccountServiceMap");
            autoPaySettings = args.getParcelable("autoPaySettings");

            if (accountServiceMap != null){
                setupAccountObserverAndGetAccounts(accountServiceMap);
                return;
            }
        }

        bindData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        outState.putString(PAYMENT_AMOUNT, paymentAmount == null ? null : paymentAmount.toString());
        // Writes -1 for a null type so the restore step can tell "none" from ordinal 0.
        outState.putInt(TYPE_SELECTED, typeSelected == null ? -1 : typeSelected.ordinal());
        outState.putBoolean(AUTO_PAY, recurring);
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView(
                "billPay",
                "selectPaymentMethodType"
        );
    }

    private void setupAccountObserverAndGetAccounts(AccountServiceMap accountServiceMap) {
        // The view model is scoped to this fragment, and the observer is tied to the view
        // lifecycle, so callbacks stop when the view is destroyed.
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);

        // Copies the delivered list, binds the gadgets and limits, then removes the loading view.
        Function1<List<Account>, Unit> onAccountsLoaded = accounts -> {
            PaymentMethodTypeSelectionFragment.this.accounts = new ArrayList<>(accounts);
            PaymentMethodTypeSelectionFragment.this.bindData();
            removeLoadingView();
            return null;
        };

        // On a load failure only an error message is shown; bindData never runs, so no gadget gets
        // a click listener.
        Function1<Throwable, Unit> onAccountsError = throwable -> {
            showMessageView(requireContext().getString(R.string.generic_dialog_title_error), requireContext().getString(R.string.stored_payment_error_loading_payment_methods), true);
            return null;
        };

        Function0<Unit> onAccountsLoading = () -> {
            showLoadingView();
            return null;
        };

        accountViewModel.getLiveAccounts().observe(getViewLifecycleOwner(), new LoadableResourceObserver<>(onAccountsLoaded, onAccountsError, onAccountsLoading));
        accountViewModel.getAccounts(false, false, false, accountServiceMap, null);
    }

    private void bindData(){
        // Visibility is decided first; limits are only loaded when accounts exist, which matches
        // the tap handler skipping validation for a null list.
        populatePaymentMethodTypes();
        if (accounts != null) {
            populateMinMaxPaymentAmounts();
        }
    }

    private void populatePaymentMethodTypes() {

        // Both flags start true, so with no accounts only the configuration or autopay settings
        // decide.
        boolean allowsCheckPM = true;
        boolean allowsCardPM = true;

        List<Account> prepaidAccounts = UtilAccount.getPrepaidAccounts(accounts);

        if (accounts != null) {
            // Every account is examined, and a type stays allowed only if every account allows it.
            for (Iterator<Account> iterator = accounts.listIterator(); iterator.hasNext(); ) {
                Account account = iterator.next();
                // ANDs each account's flags: with two accounts where one disallows check payments,
                // allowsCheckPM ends false and the bank gadget stays hidden in every branch.
                allowsCheckPM &= account.getDetail().getAllowChkPymnt();
                allowsCardPM &= account.getDetail().getAllowCcPymnt();
            }
        }

        // The branches are exclusive and checked in order: any prepaid account uses the prepaid
        // settings, even when recurring is true; otherwise recurring uses autoPaySettings;
        // otherwise the general accept settings apply.
        if (prepaidAccounts != null && !prepaidAccounts.isEmpty()) {
            if (allowsCardPM && configuration.getSettings().getAllowCCPaymentOnPrepaid()) {
                cardGadget.setVisibility(View.VISIBLE);
                setGadgetClickListener(cardGadget, CardAcctType.Credit);
            }

            if (allowsCheckPM && configuration.getSettings().getAllowCheckPaymentOnPrepaid()) {
                bankGadget.setVisibility(View.VISIBLE);
                setGadgetClickListener(bankGadget, CardAcctType.Checking);
            }

        } else if (recurring) {

            if (allowsCardPM && autoPaySettings.getCardsAccepted()) {
                cardGadget.setVisibility(View.VISIBLE);
                setGadgetClickListener(cardGadget, CardAcctType.Credit);
            }

            if (allowsCheckPM && autoPaySettings.getChecksAccepted()) {
                bankGadget.setVisibility(View.VISIBLE);
                setGadgetClickListener(bankGadget, CardAcctType.Checking);
            }

        } else {

            if (allowsCardPM && configuration.getSettings().getAcceptCreditCard()) {
                cardGadget.setVisibility(View.VISIBLE);
                setGadgetClickListener(cardGadget, CardAcctType.Credit);
            }

            if (allowsCheckPM && configuration.getSettings().getAcceptCheckPayment()) {
                bankGadget.setVisibility(View.VISIBLE);
                setGadgetClickListener(bankGadget, CardAcctType.Checking);
            }
        }

        // The spacer stays only when neither gadget is GONE, that is when both choices are on
        // screen.
        if (cardGadget.getVisibility() == View.GONE || bankGadget.getVisibility() == View.GONE) {
            spacer.setVisibility(View.GONE);
        }
    }

    private void populateMinMaxPaymentAmounts(){
        // reset the variables
        boolean accountIsPrepaid = !UtilCollection.isNullOrEmpty(accounts) && UtilAccount.isAccountPrepaid(accounts.get(0));

        // Whether the limits are prepaid or regular is decided from the first account alone.
        minCCPaymentAmount = accountIsPrepaid ? configuration.getSettings().getPrepaidCCPaymentMin() : configuration.getSettings().getCcPaymentMin();
        maxCCPaymentAmount = accountIsPrepaid ? configuration.getSettings().getPrepaidCCPaymentMax() : configuration.getSettings().getCcPaymentMax();
        minCheckPaymentAmount = accountIsPrepaid ? configuration.getSettings().getPrepaidCheckPaymentMin() : configuration.getSettings().getCheckPaymentMin();
        maxCheckPaymentAmount = accountIsPrepaid ? configuration.getSettings().getPrepaidCheckPaymentMax() : configuration.getSettings().getCheckPaymentMax();

    }

    /**
     * Each allowed gadget gets a listener bound to its type; a tap records the type, checks the
     * amount when accounts are known, then tracks the event and notifies the host.
     */
    private void setGadgetClickListener(View gadget, final CardAcctType type) {
        gadget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeSelected = type;

                if (accounts == null || paymentMethodTypeValidForPaymentAmount(type)) {
                    trackEventWithPageData("paymentMethodTypeSelected", type.name());
                    // compareTo ignores scale, so an amount of 0.00 counts as zero just like null
                    // and prompts for an amount; recurring payments never prompt.
                    boolean promptForAmount = !recurring && (paymentAmount == null || BigDecimal.ZERO.compareTo(paymentAmount) == 0);
                    paymentMethodTypeSelectedListener.paymentMethodTypeSelected(type, promptForAmount);
                }
            }
        });
    }

    /**
     * Recurring payments pass without checks. A null amount fails silently with no message, so
     * nothing is sent to the listener on that tap.
     */
    boolean paymentMethodTypeValidForPaymentAmount(CardAcctType paymentMethodType){

        if (recurring) {
            return true;
        }

        if(paymentAmount == null) {
            return false;
        }

        // The convenience fee is added before comparing: an amount of 10.00 with a fee of 1.50 is
        // checked as 11.50, so it passes a minimum of 11.00.
        BigDecimal paymentAmountWithConvenienceFee = paymentAmount.add(configuration.getSettings().getConvenienceFee());
        BigDecimal minimumPaymentAmount = paymentMethodType.isCard() ? minCCPaymentAmount : minCheckPaymentAmount;
        BigDecimal maximumPaymentAmount = paymentMethodType.isCard() ? maxCCPaymentAmount : maxCheckPaymentAmount;
        // Both bounds are inclusive; card types use the card limits and every other type uses the
        // check limits.
        boolean valid = true;

        // is the payment amount >= the minimum payment amount?
        if( paymentAmountWithConvenienceFee.compareTo(minimumPaymentAmount) == -1 ){
            valid = false;
        }
        else{
            // is the payment amount <= the maximum payment amount
            if( paymentAmountWithConvenienceFee.compareTo(maximumPaymentAmount) == 1 ){
                valid = false;
            }
        }

        if( ! valid ){

            String messageRaw;

            if(paymentMethodType.isCard()) {
                messageRaw = getString(R.string.bill_pay_dialog_cc_payment_amount_must_be_between);
            }
            else{
                messageRaw = getString(R.string.bill_pay_dialog_check_payment_amount_must_be_between);
            }

            String minPaymentMethodString = UtilCurrency.formatCurrency(minimumPaymentAmount);
            String maxPaymentMethodString = UtilCurrency.formatCurrency(maximumPaymentAmount);

            // The formatted minimum and maximum fill the message's tokens in that order.
            String message = UtilString.replaceTokensInText(messageRaw, minPaymentMethodString, maxPaymentMethodString);
            // Shows the range error in place; returning false keeps the tap handler from notifying
            // the listener.
            showMessageView(getString(R.string.bill_pay_dialog_pay_amount_error), message, false);
            return false;
        }

        return true;
    }
}
