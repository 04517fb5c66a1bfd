/*
 * Shows a confirmation for enrolling an account in automatic payment with a chosen payment method,
 * then hands both back to the host activity when the user confirms. The account and method come
 * from the factory arguments or, after recreation, from saved state, and are bound in
 * onActivityCreated once onCreateView has found the views and created the PaymentsViewModel. Card
 * methods get a disclaimer built from the coop name; other methods get a check disclaimer fetched
 * through the ViewModel and shown by its observer.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.domain.payment.PaymentDisclaimerType;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.ui.DisplayableException;
import coop.nisc.android.core.ui.widget.ListButton;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilPayment;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;
import coop.nisc.android.core.viewmodel.PaymentsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class ConfirmAutomaticBillingFragment extends BaseFragment {

    private static final String PAYMENT_METHOD = "paymentMethod";
    private static final String ACCOUNT = "account";

    private ListButton accountLb;
    private ListButton paymentMethodLb;
    Account account;
    NiscEAcct paymentMethod;
    private TextView disclaimer;

    ConfirmAutomaticBillingButtonListener buttonListener;

    private PaymentsViewModel paymentsViewModel;

    /**
     * Stays null if the lookup in onCreate throws; only the card disclaimer reads it.
     */
    private CoopConfiguration configuration;

    public static ConfirmAutomaticBillingFragment newInstance(Account account, NiscEAcct paymentMethod) {
        ConfirmAutomaticBillingFragment fragment = new ConfirmAutomaticBillingFragment();
        Bundle args = new Bundle();
        // The argument keys differ from the saved-state keys, and onActivityCreated reads each set
        // with its own keys.
        args.putParcelable("coop.nisc.android.core.Account", account);
        args.putParcelable("coop.nisc.android.core.NiscEAcct", paymentMethod);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure is logged and swallowed, and the fragment carries on without a configuration.
        try {
            configuration = SmartHubToothpick.getInjector().getInstance(ConfigurationManager.class).getCoopConfiguration();
        } catch (Exception e) {
            Logger.e(ConfirmAutomaticBillingFragment.class, "Failed to get coop configuration. Stopping...");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            buttonListener = (ConfirmAutomaticBillingButtonListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("activity must implement ConfirmAutomaticBillingButtonListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state takes priority over the original arguments.
        if (savedInstanceState != null) {
            account = savedInstanceState.getParcelable(ACCOUNT);
            paymentMethod = savedInstanceState.getParcelable(PAYMENT_METHOD);
        } else {
            account = getArguments().getParcelable("coop.nisc.android.core.Account");
            paymentMethod = getArguments().getParcelable("coop.nisc.android.core.NiscEAcct");
        }
        // Depends on the views and paymentsViewModel set up in onCreateView, which runs before
        // this callback.
        bindData();
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("billPay", "autoPayConfirm");
    }

    private void bindData() {
        accountLb.setRightText(String.valueOf(account.getSummary().getId().getAcctNbr()));
        // Prefers the server-masked number and otherwise masks the actual number; either result is
        // then shortened for display.
        String paymentNumber = UtilString.isNullOrEmpty(paymentMethod.getAccount().getMaskedNbr()) ?
                UtilPayment.maskNumber(paymentMethod.getAccount().getActualNbr()) : paymentMethod.getAccount().getMaskedNbr();
        paymentMethodLb.setRightText(UtilPayment.getShortenedMaskedNumber(paymentNumber));
        paymentMethodLb.setLeftText(UtilPayment.getDisplayForPaymentMethod(paymentMethod) + ":");
        if (paymentMethod.isCardSw()) {
            disclaimer.setText(getString(R.string.bill_pay_text_auto_pay_nacha_credit, configuration.getName()));
        } else {
            // Fetches only when the ViewModel has no value yet, so a recreated fragment reusing
            // the ViewModel shows the disclaimer it already holds.
            if (paymentsViewModel.getLivePaymentsDisclaimer().getValue() == null) {
                paymentsViewModel.getPaymentsDisclaimer(PaymentDisclaimerType.AUTO_PAY_WITH_CHECK);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_confirm_automatic_billing, container, false);
        accountLb = v.findViewById(R.id.account_lb);
        disclaimer = v.findViewById(R.id.confirm_auto_pay_text);
        paymentMethodLb = v.findViewById(R.id.payment_method_lb);
        accountLb.setClickable(false);
        paymentMethodLb.setClickable(false);
        Button confirmButton = v.findViewById(R.id.confirm_auto_pay_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackButtonClickWithPageData("Confirm");
                // The loading view is left showing here; the host is expected to move on after
                // confirmButtonClicked.
                showLoadingView();
                buttonListener.confirmButtonClicked(account, paymentMethod);
            }
        });
        setupObservers();
        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(v.findViewById(R.id.scroll_view));
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PAYMENT_METHOD, paymentMethod);
        outState.putParcelable(ACCOUNT, account);
    }

    private void setupObservers() {
        // Created here rather than in bindData so the observer is registered before bindData may
        // request the disclaimer.
        paymentsViewModel = new ViewModelProvider(this).get(PaymentsViewModel.class);

        Function1<? super String, Unit> onDisclaimer = disclaimerText -> {
            removeLoadingView();
            disclaimer.setText(disclaimerText);
            return null;
        };

        Function1<? super Throwable, Unit> onDisclaimerError = t -> {
            removeLoadingView();
            // The ViewModel flag limits the error dialog to one showing, even when the error is
            // delivered again to a new observer after recreation. The throwable is cast to
            // DisplayableException to read its message resource.
            if (!paymentsViewModel.hasPaymentDisclaimerErrorBeenShown()) {
                showMessageView(getString(R.string.generic_dialog_title_error),
                        getString(((DisplayableException) t).getErrorRes()), true);
                paymentsViewModel.paymentDisclaimerErrorShown();
            }
            return null;
        };

        Function0<Unit> onDisclaimerLoading = () -> {
            showLoadingView();
            return null;
        };

        paymentsViewModel.getLivePaymentsDisclaimer().observe(getViewLifecycleOwner(), new LoadableResourceObserver<>(onDisclaimer, onDisclaimerError, onDisclaimerLoading));
    }

    /**
     * Callback the host activity must implement, enforced in onAttach.
     */
    public interface ConfirmAutomaticBillingButtonListener {
        void confirmButtonClicked(Account account, NiscEAcct paymentMethod);
    }
}
