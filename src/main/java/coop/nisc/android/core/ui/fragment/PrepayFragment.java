/*
 * Shows each prepaid account as a list row where the user picks a credit amount, then hands the
 * chosen amounts to the host activity for payment. A PrepaidViewModel loads the accounts, and each
 * delivered account list starts a history load. Success and failure of that load both end in
 * handleCallFinished, which pairs accounts with histories, sorts them and installs the inner
 * adapter. Rows write into the shared payments and paymentsToBalance maps through the amount
 * field, seek bar, add-credit and cancel actions. Agreement helpers convert between the total
 * charged and the part reaching the balance, and a preference change clears all entered amounts.
 */
package coop.nisc.android.core.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.account.AccountId;
import coop.nisc.android.core.pojo.account.AccountServiceMap;
import coop.nisc.android.core.pojo.account.AccountSummary;
import coop.nisc.android.core.pojo.account.PrepaidAccountAndHistory;
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory;
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.preference.PrepaidPreferences;
import coop.nisc.android.core.ui.activity.BaseActivity;
import coop.nisc.android.core.ui.activity.PrepaidPreferencesActivity;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;
import coop.nisc.android.core.ui.widget.CurrencyField;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilCurrency;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilHtml;
import coop.nisc.android.core.util.UtilMath;
import coop.nisc.android.core.util.UtilPayment;
import coop.nisc.android.core.util.UtilPrimaryColors;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;
import coop.nisc.android.core.viewmodel.PrepaidViewModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class PrepayFragment extends BaseListFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Bundle keys for the state written in onSaveInstanceState and read back in onActivityCreated;
	 * LOAD_ERROR is instead the tag of the history error dialog.
	 */
	private static final String PAYMENTS = "payments";
	private static final String PAYMENTS_TO_BALANCE = "paymentsToBalance";
	private static final String LOAD_STATE = "loadState";
	private static final String HAS_PREPAID_HISTORY_ERRED = "hasErred";
	private static final String HAS_LOADED = "hasLoaded";
	private static final String LOAD_ERROR = "loadError";

	private ContentEmptyProgressView loadingIndicator;
	private ViewGroup totalsCont;
	private TextView totalsView;
	/**
	 * Set by the history error callback so handleCallFinished knows to show the error dialog once
	 * the rows are bound.
	 */
	private boolean hasPrepaidHistoryErred = false;
	private OnPayButtonClickedListener onPayButtonClickedListener;
	private PrepaidViewModel prepaidViewModel;
	private ArrayList<Account> prepaidAccounts;
	private ArrayList<PrepaidHistory> prepaidHistories;
	/**
	 * Pairs every loaded account with its matching history, or with null when none matched; the
	 * adapter's count is this map's size.
	 */
	private final HashMap<Account, PrepaidHistory> prepaidAccountToHistoryMap;
	/**
	 * Amount entered per account as the total to be charged, including any share taken by a
	 * payment agreement; these are the values passed to the pay listener.
	 */
	private Map<Account, BigDecimal> payments;
	/**
	 * Part of each payment that reaches the account balance after the agreement share; filled by
	 * the seek bar and add-credit paths and used to restore rows.
	 */
	private Map<Account, BigDecimal> paymentsToBalance;
	private CoopConfiguration configuration;

	@Inject
	PreferenceManager preferenceManager;

	private MenuItem settingsItem;
	private NotificationsListener notificationsListener;
	/**
	 * Main-looper handler with one reusable runnable, so flip can queue a deferred refresh of the
	 * totals panel.
	 */
	private final Handler updateTotalsHandler;
	private final Runnable updateTotalsRunnable;
	private boolean hasLoaded;

	public PrepayFragment() {
		hasLoaded = false;
		prepaidHistories = new ArrayList<>();
		prepaidAccountToHistoryMap = new HashMap<>();
		payments = new HashMap<>();
		paymentsToBalance = new HashMap<>();

		updateTotalsHandler = new Handler(Looper.getMainLooper());
		updateTotalsRunnable = this::toggleTotalsPanelVisibility;
	}

	/**
	 * Builds the fragment with the account service map stored in its arguments; onActivityCreated
	 * reads it back under the same key to request the prepaid accounts.
	 */
	public static PrepayFragment newInstance(AccountServiceMap prepaidAccountServiceMap) {
		PrepayFragment fragment = new PrepayFragment();
		Bundle args = new Bundle();
		args.putParcelable("coop.nisc.android.core.AccountServiceMap", prepaidAccountServiceMap);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		try {
			// The host activity must receive pay requests; any other host fails here with a
			// ClassCastException naming the context.
			onPayButtonClickedListener = (OnPayButtonClickedListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnPayButtonClickedListener");
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Injector injector = SmartHubToothpick.getInjector();
		try {
			// The configuration is read later by the adapter to decide whether rows show the
			// service address, so a failure here is logged and rethrown as IllegalStateException
			// instead of leaving it null.
			configuration = injector.getInstance(ConfigurationManager.class).getCoopConfiguration();
		} catch (Exception e) {
			Logger.e(PrepayFragment.class, e.getMessage(), e);
			throw new IllegalStateException("An exception occurred while trying to get the coop configuration.");
		}

		View view = inflater.inflate(R.layout.fragment_prepay, container, false);
		loadingIndicator = view.findViewById(R.id.loading_indicator);
		totalsCont = view.findViewById(R.id.totals_cont);
		totalsView = view.findViewById(R.id.totals);

		Button payAllBtn = view.findViewById(R.id.pay_all_btn);
		// Copies the entered payments and drops entries equal to zero, so only accounts with an
		// amount are sent; when nothing remains the click does nothing.
		payAllBtn.setOnClickListener(clickedView -> {
			Map<Account, BigDecimal> warehousePayments = new HashMap<>();
			warehousePayments.putAll(payments);
			Iterator<Map.Entry<Account, BigDecimal>> warehousePaymentsIterator = warehousePayments.entrySet().iterator();

			while (warehousePaymentsIterator.hasNext()) {
				Map.Entry<Account, BigDecimal> accountPrepaidHistoryEntry = warehousePaymentsIterator.next();
				if (accountPrepaidHistoryEntry.getValue().compareTo(BigDecimal.ZERO) == 0) {
					warehousePaymentsIterator.remove();
				}
			}
			if (!warehousePayments.isEmpty()) {
				trackButtonClickWithPageData("Pay");
				onPayButtonClickedListener.payButtonClicked(warehousePayments);
			}
		});

		// The totals panel takes the bottom inset while it is visible; toggleTotalsPanelVisibility
		// moves that handling between the panel and the list.
		UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(totalsCont);
		// Creates prepaidViewModel, which onActivityCreated then uses, so this call must stay
		// ahead of it in the lifecycle.
		setupObservers();
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(getListView());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		notificationsListener = getActivity() instanceof NotificationsListener ? (NotificationsListener) getActivity() : null;
		((BaseActivity) requireActivity()).setTitle(R.string.bill_pay_title_prepaid);

		// After recreation the entered amounts, loader state and flags are restored before the
		// view model is queried, so rows rebuilt from retained data show the previous amounts.
		if (savedInstanceState != null) {
			payments = UtilPayment.unbundlePayments(savedInstanceState.getBundle(PAYMENTS));
			paymentsToBalance = UtilPayment.unbundlePayments(savedInstanceState.getBundle(PAYMENTS_TO_BALANCE));
			loadingIndicator.showView(savedInstanceState.getInt(LOAD_STATE));
			hasPrepaidHistoryErred = savedInstanceState.getBoolean(HAS_PREPAID_HISTORY_ERRED);
			hasLoaded = savedInstanceState.getBoolean(HAS_LOADED);
		}

		AccountServiceMap prepaidAccountServiceMap = null;
		// With arguments present but no stored map, an empty AccountServiceMap is used; with no
		// arguments at all, null is passed to the view model.
		if (getArguments() != null) {
			prepaidAccountServiceMap = getArguments().getParcelable("coop.nisc.android.core.AccountServiceMap") != null
					? getArguments().getParcelable("coop.nisc.android.core.AccountServiceMap") : new AccountServiceMap();
		}

		// The view model outlives configuration changes, so accounts are requested only when it
		// holds none; otherwise the existing observer delivers the retained list.
		if (prepaidViewModel.getLivePrepaidAccounts().getValue() == null) {
			prepaidViewModel.getPrepaidAccounts(prepaidAccountServiceMap);
		}

		totalsCont.getBackground()
				.setColorFilter(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor()), PorterDuff.Mode.SRC_IN);
		// Sets the panel's initial visibility from any restored payments.
		toggleTotalsPanelVisibility();
		getListView().setItemsCanFocus(true);
		// Registers for prepaid preference changes, which reset every entered amount in
		// onSharedPreferenceChanged.
		PrepaidPreferences.registerOnSharedPreferenceChangeListener(preferenceManager, this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.prepay_menu, menu);
		settingsItem = menu.findItem(R.id.settings);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Settings and notifications stay disabled until handleCallFinished has run once and
		// re-enables them.
		if (!hasLoaded) {
			disableOptionsMenu();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(PAYMENTS, UtilPayment.bundlePayments(payments));
		outState.putBundle(PAYMENTS_TO_BALANCE, UtilPayment.bundlePayments(paymentsToBalance));
		// Stores which child of the loading indicator is showing so the same view can be shown on
		// restore.
		outState.putInt(LOAD_STATE, loadingIndicator.getCurrentViewId());
		outState.putBoolean(HAS_PREPAID_HISTORY_ERRED, hasPrepaidHistoryErred);
		outState.putBoolean(HAS_LOADED, hasLoaded);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == R.id.settings) {
			trackButtonClickWithPageData("Settings");
			// Opens prepaid preferences; changes made there arrive through
			// onSharedPreferenceChanged, not through an activity result.
			startActivityForResult(new Intent(getActivity(), PrepaidPreferencesActivity.class), 0);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDetach() {
		((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(totalsCont.getWindowToken(), 0);
		super.onDetach();
	}

	@Override
	public String getPageName() {
		return UtilAnalytics.INSTANCE.buildPageView("billPay", "prepaySummary");
	}

	/**
	 * Connects the view model's loading, error, account and history streams to the view, all
	 * scoped to the view lifecycle so they stop with the view.
	 */
	private void setupObservers() {
		prepaidViewModel = new ViewModelProvider(this).get(PrepaidViewModel.class);
		prepaidViewModel.getLiveLoadingAccounts().observe(getViewLifecycleOwner(), isLoading -> {
			if (isLoading) {
				loadingIndicator.showProgressView();
			}
		});

		prepaidViewModel.getLiveErrorAccounts().observe(getViewLifecycleOwner(), intResource -> showErrorView(
				getString(intResource)));

		// Each account list is kept for binding and also starts the history request, so histories
		// are always fetched for the current accounts.
		prepaidViewModel.getLivePrepaidAccounts().observe(getViewLifecycleOwner(), accountDataList -> {
			prepaidAccounts = new ArrayList<>(accountDataList);
			prepaidViewModel.getPrepaidHistory(
					false,
					new ArrayList<>(accountDataList)
			);
		});

		// Both the success and the failure callback end in handleCallFinished, so accounts are
		// listed even when histories fail; failure only raises the flag that shows a dialog.
		Function1<ArrayList<PrepaidHistory>, Unit> historiesLoaded = prepaidHistories -> {
			this.prepaidHistories = prepaidHistories;
			handleCallFinished();
			return null;
		};

		Function1<Throwable, Unit> historyError = exception -> {
			hasPrepaidHistoryErred = true;
			handleCallFinished();
			return null;
		};

		Function0<Unit> historyLoading = () -> {
			loadingIndicator.showProgressView();
			return null;
		};

		prepaidViewModel.getLivePrepaidHistory().observe(getViewLifecycleOwner(), new LoadableResourceObserver<>(
				historiesLoaded,
				historyError,
				historyLoading
		));
	}

	/**
	 * Order matters: the map must be built before bindAccounts installs an adapter that reads it,
	 * and the error flag is checked after the content view is shown so the dialog appears over the
	 * loaded list.
	 */
	private void handleCallFinished() {
		createAccountToHistoryMap();
		bindAccounts();
		enableOptionsMenu();
		loadingIndicator.showContentView();
		hasLoaded = true;
		if (hasPrepaidHistoryErred) {
			showPrepaidHistoryErrorDialog();
			hasPrepaidHistoryErred = false;
		}
	}

	/**
	 * Matches on account number as a string plus provider, taking the first matching history.
	 * Accounts with no match are stored with a null history so they are still counted and show
	 * "--" placeholders.
	 */
	private void createAccountToHistoryMap() {
		for (Account account : prepaidAccounts) {
			for (PrepaidHistory prepaidHistory : prepaidHistories) {
				AccountId id = account.getSummary().getId();
				if (id.getAcctNbr().toString().equals(prepaidHistory.getAccountId())
						&& id.getProvider().equals(prepaidHistory.getProvider())) {
					prepaidAccountToHistoryMap.put(account, prepaidHistory);
					break;
				}
			}
			if (prepaidAccountToHistoryMap.get(account) == null) {
				prepaidAccountToHistoryMap.put(account, null);
			}
		}
	}

	private void showPrepaidHistoryErrorDialog() {
		MessageDialogFragment errorDialog = new MessageDialogFragment.Builder(
				getString(R.string.bill_pay_text_prepaid_detail_load_error_title),
				getString(R.string.bill_pay_text_prepaid_detail_load_error_message))
				.cancelable(true).build();
		errorDialog.show(getChildFragmentManager(), LOAD_ERROR);
		hasPrepaidHistoryErred = false;
	}

	/**
	 * Sorts by days of prepaid credit remaining, fewest first, then replaces the adapter. Accounts
	 * whose average daily amount is zero get Integer.MAX_VALUE and sort last; for example accounts
	 * with 3, 12 and a zero daily amount list in that order.
	 */
	private void bindAccounts() {
		if (prepaidAccounts == null) return;

		Collections.sort(prepaidAccounts, new Comparator<Account>() {
			@Override
			public int compare(Account accountFirst, Account accountSecond) {
				Integer daysFirst = getDays(accountFirst);
				Integer daysSecond = getDays(accountSecond);
				return daysFirst.compareTo(daysSecond);
			}

			private Integer getDays(Account account) {
				Integer days = account.getSummary().getPrepaidAvgDailyAmt().compareTo(BigDecimal.ZERO) == 0
						? Integer.MAX_VALUE
						: Integer.parseInt(account.getSummary().getPrepaidMtrDaysRemaining());
				return days;
			}
		});

		setListAdapter(new PrepayAccountAdapter());
	}

	/**
	 * Writes the totals text only when more than one payment is positive; the sum runs over every
	 * entry, so zero entries add nothing. The text is the count, the plural account word and the
	 * formatted total in parentheses, for example two payments of 30 and 50 give a total of 80.
	 */
	private void updateTotals() {
		int numPayments = getNumberOfNonZeroPayments(payments.values());
		if(numPayments > 1) {
			BigDecimal total = BigDecimal.ZERO;

			for (Map.Entry<Account, BigDecimal> entry : payments.entrySet()) {
				total = total.add(entry.getValue());
			}

			String word = " " + getResources().getQuantityString(R.plurals.bill_pay_text_account, numPayments) + " ";
			totalsView.setText(numPayments + word + "(" + UtilCurrency.formatCurrency(total) + ")");
		}
	}

	/**
	 * Returns early when the view is gone or the fragment is detached, since this also runs from
	 * delayed posts.
	 */
	private void toggleTotalsPanelVisibility() {
		if(totalsCont == null || getActivity() == null) {
			return;
		}

		// Shows the panel only when more than one payment is positive, fading it in once. While it
		// shows, the list gives up its bottom inset handling and padding because the panel handles
		// that inset; when hidden, the list takes inset handling back and asks for insets again.
		if (payments.size() > 1 && getNumberOfNonZeroPayments(payments.values()) > 1) {
			if (totalsCont.getVisibility() != View.VISIBLE) {
				totalsCont.setVisibility(View.VISIBLE);
				totalsCont.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
				getListView().setOnApplyWindowInsetsListener(null);
				getListView().setPadding(0, 0, 0, 0);
			}
		} else if (View.GONE != totalsCont.getVisibility()) {
			totalsCont.setVisibility(View.GONE);
			totalsCont.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
			UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(getListView());
			UtilEdgeToEdgeKt.requestApplyInsetsWhenAttached(getListView());
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Payment amounts depend on the chosen type and maximums, so any preference change
		// discards all entered amounts and redraws the rows from scratch.
		payments.clear();
		paymentsToBalance.clear();
		updateTotals();
		toggleTotalsPanelVisibility();
		PrepayAccountAdapter adapter = (PrepayAccountAdapter) getListAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Implemented by the host activity; receives the account-to-amount map of the payments to
	 * make.
	 */
	public interface OnPayButtonClickedListener {
		void payButtonClicked(Map<Account, BigDecimal> data);
	}

	/**
	 * Counts strictly positive amounts only; zero and negative entries are ignored.
	 */
	private static int getNumberOfNonZeroPayments(Collection<BigDecimal> payments) {
		return (int)payments.stream().filter(payment -> payment.compareTo(BigDecimal.ZERO) > 0).count();
	}

	/**
	 * Payment minus the agreement share, for example payment 40 with agreement amount 50 at 0.25
	 * gives 40 - 10 = 30 toward the balance.
	 */
	private static BigDecimal getAgreementAdjustedAmountTowardsBalance(AccountSummary accountSummary, BigDecimal paymentAmt) {
		BigDecimal amtTowardsAgreement = getAgreementAdjustedAmountTowardsAgreement(accountSummary, paymentAmt);
		return paymentAmt.subtract(amtTowardsAgreement);
	}

	/**
	 * Share of a payment that goes to the payment agreement. It is zero unless both the agreement
	 * amount and the percent are positive. At a percent of 1 or more, the payment fills the
	 * agreement amount first. Below 1, the share is min(amount, payment × percent). Example:
	 * amount 50, percent 0.25, payment 40 gives min(50, 10) = 10.
	 */
	private static BigDecimal getAgreementAdjustedAmountTowardsAgreement(AccountSummary accountSummary, BigDecimal paymentAmt) {
		BigDecimal agreementAmt = accountSummary.getPrepaidArrangementAmount();
		BigDecimal agreementPercent = accountSummary.getPrepaidArrangementPercent();
		BigDecimal adjustedAmount = BigDecimal.ZERO;

		if (BigDecimal.ZERO.compareTo(agreementAmt) < 0
				&& BigDecimal.ZERO.compareTo(agreementPercent) < 0) {
			if (BigDecimal.ONE.compareTo(agreementPercent) <= 0) {
				adjustedAmount = paymentAmt.min(agreementAmt);
			}
			else {
				adjustedAmount = agreementAmt.min(paymentAmt.multiply(agreementPercent));
			}
		}

		return adjustedAmount;
	}

	/**
	 * Reverses the agreement split: given the part meant for the balance, returns the total
	 * payment needed. At a percent of 1 or more the agreement amount is added in full. Below 1 the
	 * result is min(balance part + amount, balance part ÷ (1 - percent)) rounded to two places;
	 * for balance 30, amount 50, percent 0.25 that is min(80, 40.00) = 40.00, which splits back
	 * into 10 and 30.
	 */
	private static BigDecimal getAgreementAdjustedAmountFromAmtTowardsBalance(AccountSummary accountSummary, BigDecimal paymentToBalanceAmt) {
		BigDecimal agreementAmt = accountSummary.getPrepaidArrangementAmount();
		BigDecimal agreementPercent = accountSummary.getPrepaidArrangementPercent();
		BigDecimal adjustedAmount = paymentToBalanceAmt;

		if (BigDecimal.ZERO.compareTo(agreementAmt) < 0
				&& BigDecimal.ZERO.compareTo(agreementPercent) < 0
				&& BigDecimal.ZERO.compareTo(adjustedAmount) < 0) {
			// A zero or negative balance part, or no positive agreement, returns the input
			// unchanged.
			if (BigDecimal.ONE.compareTo(agreementPercent) <= 0) {
				adjustedAmount = adjustedAmount.add(agreementAmt);
			}
			else {
				BigDecimal totalPercent = BigDecimal.ONE.subtract(agreementPercent);
				BigDecimal adjustedTotalPayment = adjustedAmount.divide(totalPercent, 2, RoundingMode.HALF_UP);
				adjustedAmount = adjustedAmount.add(agreementAmt).min(adjustedTotalPayment);
			}
		}

		return adjustedAmount;
	}

	/**
	 * True only for a non-null average daily amount above zero; every days estimate in the adapter
	 * is guarded by this because it divides by that amount.
	 */
	private static boolean hasAvgDailyAmt(AccountSummary accountSummary) {
		return accountSummary.getPrepaidAvgDailyAmt() != null && accountSummary.getPrepaidAvgDailyAmt().compareTo(BigDecimal.ZERO) == 1;
	}

	private void enableOptionsMenu() {
		if (settingsItem != null) {
			settingsItem.setEnabled(true);
		}

		if (notificationsListener != null) {
			notificationsListener.enableNotification();
		}
	}

	private void disableOptionsMenu() {
		if (notificationsListener != null) {
			notificationsListener.disableNotification();
		}

		if (settingsItem != null) {
			settingsItem.setEnabled(false);
		}
	}

	/**
	 * One adapter instance is the seek bar listener for every row, so each bar carries a
	 * SeekBarTag that links it back to its row's account and views.
	 */
	class PrepayAccountAdapter extends BaseAdapter implements SeekBar.OnSeekBarChangeListener {
		/**
		 * True while onProgressChanged handles a user drag; the amount field's watcher checks it
		 * so rewriting the field during a drag does not push the bar position back.
		 */
		boolean userSliding = false;
		final String creditBalanceLbl = requireActivity().getString(R.string.bill_pay_label_prepaid_balance_credit);
		final String owedBalanceLbl = requireActivity().getString(R.string.bill_pay_label_balance_owed);

		@Override
		public int getCount() {
			return prepaidAccountToHistoryMap.size();
		}

		@Override
		public PrepaidAccountAndHistory getItem(int position) {
			Account account = prepaidAccounts.get(position);
			return new PrepaidAccountAndHistory(account,
					prepaidAccountToHistoryMap.get(account));
		}

		@Override
		public long getItemId(int position) {
			return prepaidAccounts.get(position).getSummary().getId().getAcctNbr();
		}

		@Override
		public View getView(final int pos, View view, final ViewGroup parent) {
			// Each call inflates a new row, so each row gets its own listeners and tag bound to
			// its account.
			view = LayoutInflater.from(getActivity()).inflate(R.layout.list_view_prepaid_account_details, parent, false);
			final ViewGroup root = view.findViewById(R.id.root);
			TextView accountNameAndNumber = view.findViewById(R.id.account_name_and_number);
			final CardView payCard = view.findViewById(R.id.pay_card_view);
			TextView currentBalance = view.findViewById(R.id.current_balance);
			final CurrencyField payment = view.findViewById(R.id.payment);
			TextView daysAndAmtRemaining = view.findViewById(R.id.days_and_amount_remaining);
			SeekBar seekBar = view.findViewById(R.id.amount_seek_bar);
			seekBar.setOnSeekBarChangeListener(this);
			Button payBtn = view.findViewById(R.id.pay_btn);
			Button cancelBtn = view.findViewById(R.id.cancel_btn);

			CardView details = view.findViewById(R.id.account_details_card_view);
			TextView creditBalance = view.findViewById(R.id.prepaid_credit_balance);
			TextView dailyUsage = view.findViewById(R.id.average_daily_usage);
			TextView dailyCharge = view.findViewById(R.id.average_daily_charge);
			TextView usedLastMonth = view.findViewById(R.id.used_last_month);
			TextView mostRecentPayment = view.findViewById(R.id.most_recent_payment);
			Button payFlipButton = view.findViewById(R.id.pay_flip_button);
			TextView daysRemaining = view.findViewById(R.id.days_remaining);
			TextView arrangementAmt = view.findViewById(R.id.arrangement_amount);
			TextView arrangementPercent = view.findViewById(R.id.arrangement_percent);
			TextView arrangementAmtBack = view.findViewById(R.id.prepaid_arrangment_ammount_back);
			TextView arrangementPercentBack = view.findViewById(R.id.prepaid_arrangement_percent_back);
			ConstraintLayout arrangementCont = view.findViewById(R.id.arrangement_cont);
			ConstraintLayout arrangementContBack = view.findViewById(R.id.arrangement_cont_back);
			final TextView address = view.findViewById(R.id.address);
			final View divider = view.findViewById(R.id.divider1);
			final TextView creditBalanceLabel = view.findViewById(R.id.prepaid_credit_balance_lbl);
			final TextView prepaidAccountMessageView = view.findViewById(R.id.prepaid_account_message);

			final PrepaidAccountAndHistory prepaidAccountAndHistory = getItem(pos);
			final Account account = prepaidAccountAndHistory.getAccount();
			PrepaidHistory prepaidHistory = prepaidAccountAndHistory.getHistory();

			final AccountSummary accountSummary = account.getSummary();

			if(configuration.getSettings() != null && configuration.getSettings().getDisplayServiceLocationInfo()) {
				address.setText(UtilAccount.buildAddress(account));
			} else {
				address.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}

			seekBar.getProgressDrawable().setColorFilter(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor()),
					PorterDuff.Mode.SRC_ATOP);
			seekBar.getThumb().setColorFilter(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor()),
					PorterDuff.Mode.SRC_ATOP);

			BigDecimal arrangementAmountValue = account.getSummary().getPrepaidArrangementAmount();
			// Fraction shown as a whole percent rounded up, for example 0.25 gives 25% and 0.251
			// gives 26%; the agreement rows are hidden unless both amount and percent are
			// positive.
			BigDecimal arrangementPercentValue = account.getSummary().getPrepaidArrangementPercent()
					.multiply(new BigDecimal(100)).setScale(0, RoundingMode.UP);
			if (arrangementAmountValue.compareTo(BigDecimal.ZERO) == 1 && arrangementPercentValue
					.compareTo(BigDecimal.ZERO) == 1) {
				arrangementAmt.setText(UtilCurrency.formatCurrency(arrangementAmountValue));
				arrangementPercent.setText(arrangementPercentValue + "%");

				arrangementAmtBack.setText(UtilCurrency.formatCurrency(arrangementAmountValue));
				arrangementPercentBack.setText(arrangementPercentValue + "%");
			} else {
				arrangementContBack.setVisibility(View.GONE);
				arrangementCont.setVisibility(View.GONE);
			}

			if (prepaidHistory == null) {
				dailyUsage.setText("--");
				usedLastMonth.setText("--");
				mostRecentPayment.setText("--");
			} else {
				BigDecimal dailyUsageValue = prepaidHistory.getAverageDailyKiloWattHour();
				BigDecimal usedLastMonthValue = prepaidHistory.getAmountUsedLastMonth();
				BigDecimal mostRecentPaymentValue = prepaidHistory.getLastPaymentAmount();

				dailyUsage.setText(dailyUsageValue == null ? "--" : dailyUsageValue.toString() + " " +
						UnitsOfMeasure.KWH.getShortLabel());
				usedLastMonth.setText(usedLastMonthValue == null ? "--" : UtilCurrency.formatCurrency(
						usedLastMonthValue));
				mostRecentPayment.setText(mostRecentPaymentValue == null ? "--" : UtilCurrency.formatCurrency(
						mostRecentPaymentValue));
			}

			// A negative day count means the meter is behind; the label prints the absolute count,
			// for example -3 shows 3 days followed by the behind text.
			final int mtrDaysRemaining = Integer.parseInt(accountSummary.getPrepaidMtrDaysRemaining());
			String dayText = PrepayFragment.this.getResources().getQuantityString(R.plurals.bill_pay_text_day, mtrDaysRemaining);
			String lbl = Math.abs(mtrDaysRemaining) + " " + dayText + " ";
			lbl += mtrDaysRemaining < 0 ? getString(R.string.bill_pay_text_behind) :
					getString(R.string.bill_pay_text_remaining);
			lbl += ".";
			daysRemaining.setText(lbl);

			// Cancel drops this account's payment, refreshes the totals and flips back to the
			// details card.
			cancelBtn.setOnClickListener(v -> {
				payments.remove(account);
				updateTotals();
				flip(root, payCard, details);
				trackButtonClickWithPageData("Cancel");
			});

			// The tag must be set before any amount is bound, because bindAddCont and the seek bar
			// callbacks read the row's views from it.
			seekBar.setTag(new SeekBarTag(account, payment, daysAndAmtRemaining, payBtn));
			payment.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every text change, typed or written by bindPaymentAmount, recomputes the
					// row: the pay button is enabled only for a positive amount, and the balance
					// part drives the days estimate and, unless the user is dragging, the bar
					// position.
					BigDecimal paymentAmt = UtilCurrency.parseBigDecimalFromCurrency(payment.getText().toString());
					payBtn.setEnabled(paymentAmt.compareTo(BigDecimal.ZERO) > 0);
					BigDecimal paymentToBalanceAmt = getAgreementAdjustedAmountTowardsBalance(accountSummary, paymentAmt);

					if (hasAvgDailyAmt(accountSummary)) {
						int estDaysAdded = getEstimatedDaysAdded(paymentToBalanceAmt,
								accountSummary.getPrepaidAvgDailyAmt());
						// Amount left after paying equals balance part minus account balance,
						// where a positive balance is owed; for example balance 20 and balance
						// part 50 leave 30.
						BigDecimal amtRemaining = paymentToBalanceAmt
								.add(accountSummary.getAccountBalance().multiply(new BigDecimal(-1)));
						int estDays = getEstimatedDaysRemaining(amtRemaining, accountSummary.getPrepaidAvgDailyAmt());
						if(!userSliding) {
							seekBar.setProgress(getPercentComplete(estDaysAdded, paymentAmt));
						}
						setEstimatedDaysText(seekBar, estDays, amtRemaining);
					}

					// The typed total is stored here but not in paymentsToBalance.
					payments.put(account, paymentAmt);
					updateTotals();
					// The panel check is posted rather than run at once, so it runs after the
					// current event completes.
					totalsCont.postDelayed(() -> toggleTotalsPanelVisibility(), 100L);
				}
			});

			payFlipButton.setOnClickListener(clickedView -> onAddCreditClicked(
					accountSummary,
					account,
					seekBar,
					root,
					payCard,
					details,
					clickedView));
			// Pays this row's account only, and only when its stored amount is above zero.
			payBtn.setOnClickListener(v -> {
				Map<Account, BigDecimal> warehousePayments = new HashMap<>();
				Account clickedAccount = getItem(pos).getAccount();
				warehousePayments.put(clickedAccount, payments.get(clickedAccount));
				if (warehousePayments.get(clickedAccount) != null &&
						warehousePayments.get(clickedAccount).compareTo(BigDecimal.ZERO) == 1) {
					trackButtonClickWithPageData("Pay");
					onPayButtonClickedListener.payButtonClicked(warehousePayments);
				}
			});

			// When a payment already exists for the account, as after a scroll or restore, the row
			// opens on the pay card with that amount and its balance part.
			BigDecimal paymentAmt = payments.get(account);
			BigDecimal paymentToBalanceAmt = paymentsToBalance.get(account);
			if (paymentAmt != null) {
				bindAddCont(account, seekBar, paymentAmt, paymentToBalanceAmt, 0);
				details.setVisibility(View.GONE);
				payCard.setVisibility(View.VISIBLE);
				updateTotals();
			}

			dailyCharge.setText(UtilCurrency.formatCurrency(accountSummary.getPrepaidAvgDailyAmt()));

			creditBalance.setText(UtilCurrency.formatCurrency(accountSummary.getAccountBalance()));

			// A meter at zero or fewer days remaining gets the owed label rather than the credit
			// label.
			int creditBalanceLblId = Integer.parseInt(accountSummary.getPrepaidMtrDaysRemaining()) <= 0 ?
					R.string.bill_pay_label_balance_owed :
					R.string.bill_pay_label_prepaid_balance_credit;
			creditBalanceLabel.setText(getContext().getString(creditBalanceLblId));

			// A positive account balance is an amount owed and is drawn in red; zero or credit is
			// black.
			int creditBalanceColor = UtilMath.isGreaterThanZero(accountSummary.getAccountBalance()) ? getContext().getResources().getColor(
					R.color.red) : Color.BLACK;
			creditBalance.setTextColor(creditBalanceColor);

			currentBalance.setText(UtilCurrency.formatCurrency(accountSummary.getAccountBalance()));
			int colorId = UtilMath.isGreaterThanZero(accountSummary.getAccountBalance()) ? getContext().getResources().getColor(R.color.red) : Color.BLACK;
			currentBalance.setTextColor(colorId);

			accountNameAndNumber.setText(getItem(pos).getAccount().getSummary().getProviderDesc() + " \u2014 " +
					getItem(pos)
							.getAccount()
							.getSummary()
							.getId()
							.getAcctNbr());

			if(hasAvgDailyAmt(accountSummary)) {
				// Five or fewer days remaining is highlighted in red; without an average daily
				// amount the color is left unchanged.
				if (Integer.parseInt(accountSummary.getPrepaidMtrDaysRemaining()) <= 5) {
					daysRemaining.setTextColor(PrepayFragment.this.getContext().getResources().getColor(R.color.red));
				} else {
					daysRemaining.setTextColor(PrepayFragment.this.getContext().getResources().getColor(R.color.subtitle_text));
				}
			}

			String accountMessage = UtilAccount.buildAccountMessage(prepaidAccounts.get(pos));
			if(!UtilString.isNullOrEmpty(accountMessage)) {
				view.findViewById(R.id.account_message_cont).setVisibility(View.VISIBLE);
				prepaidAccountMessageView.setText(accountMessage);
			}

			return view;
		}

		/**
		 * Prefills the pay card from prepaid preferences: in days mode the preferred day count
		 * times the average daily amount, otherwise the preferred amount. That value is treated as
		 * the balance part and grossed up for the agreement; for example 10 days at 3.00 gives
		 * 30.00, and with agreement 50 at 0.25 the total is 40.00.
		 */
		void onAddCreditClicked(AccountSummary accountSummary,
								Account account,
								SeekBar seekBar,
								ViewGroup root,
								CardView payCard,
								CardView details,
								View v) {
			BigDecimal paymentAmt;
			BigDecimal paymentToBalanceAmt;
			int days = 0;
			if(!isDaysType()) {
				paymentAmt = PrepaidPreferences.getPaymentAmount(getActivity(), preferenceManager);
			}
			else {
				days = PrepaidPreferences.getDayAmount(getActivity(), preferenceManager);
				paymentAmt = accountSummary.getPrepaidAvgDailyAmt().multiply(BigDecimal.valueOf(days));
			}
			paymentToBalanceAmt = getAgreementAdjustedAmountFromAmtTowardsBalance(accountSummary, paymentAmt);
			bindAddCont(
					account,
					seekBar,
					paymentToBalanceAmt,
					paymentAmt,
					days);
			// The grossed-up total goes into payments and the preference-based balance part into
			// paymentsToBalance.
			payments.put(account, paymentToBalanceAmt);
			paymentsToBalance.put(account, paymentAmt);
			updateTotals();
			flip(root, payCard, details);
			trackButtonClickWithPageData("Add Credit");
		}

		/**
		 * Days mode is selected when the stored prepaid type equals the day-amount preference key
		 * string.
		 */
		private boolean isDaysType() {
			return PrepaidPreferences.getType(requireActivity(), preferenceManager).equals(getString(R.string.pref_key_prepaid_default_day_amount));
		}

		/**
		 * Upper end of the seek bar scale, either the maximum day count or the maximum cost
		 * truncated to an int, depending on the mode.
		 */
		private int getMaximiumValue(){
			int max;

			if(isDaysType()) {
				max = PrepaidPreferences.getMaxDayAmount(requireActivity(), preferenceManager);
			}
			else {
				max = PrepaidPreferences.getMaxCostAmount(requireActivity(), preferenceManager).intValue();
			}

			return max;
		}

		/**
		 * Bar position in percent: in days mode days over the maximum days, otherwise payment over
		 * the maximum cost; for example 15 of 30 days gives 50, and 25 against a maximum of 100
		 * gives 25.
		 */
		private int getPercentComplete(int estDays, BigDecimal paymentAmount){
			double percent;
			if(isDaysType()){
				percent = (double)estDays/(double)getMaximiumValue();
			}
			else{
				BigDecimal max = BigDecimal.valueOf(getMaximiumValue());
				percent = paymentAmount.doubleValue()/max.doubleValue();
			}
			return (int)(percent * 100.0);
		}

		/**
		 * Like getPercentComplete, but in cost mode divides the amount by the maximum cost to two
		 * places rounding up, using 20 when that maximum is zero; for example 10 over 30 gives
		 * 0.34 and so 34.
		 */
		private int getPercentAdded(int estDays, BigDecimal amtRemaining){
			double percent;
			if(isDaysType()){
				percent = (double)estDays/(double) PrepaidPreferences.getMaxDayAmount(requireContext(), preferenceManager);
			}
			else{
				BigDecimal max = PrepaidPreferences.getMaxCostAmount(requireContext(), preferenceManager);
				percent = amtRemaining.divide(
						max.compareTo(BigDecimal.ZERO) == 0 ? new BigDecimal(20)
								: max,
						2,
						BigDecimal.ROUND_UP).doubleValue();
			}
			return (int)(percent * 100.0);
		}

		/**
		 * Divides to two places, then intValue drops the fraction, for example 30 at 4.00 a day is
		 * 7.50 and becomes 7; negative results truncate toward zero, so -2.50 becomes -2.
		 */
		private int getEstimatedDaysAdded(BigDecimal paymentAmt, BigDecimal dailyAmt){
			return paymentAmt.divide(dailyAmt, 2, BigDecimal.ROUND_HALF_EVEN).intValue();
		}

		private int getEstimatedDaysRemaining(BigDecimal amtRemaining, BigDecimal dailyAmt){
			return amtRemaining.divide(dailyAmt, 2, BigDecimal.ROUND_HALF_EVEN).intValue();
		}

		/**
		 * The first amount is the one shown in the field, the second is used for the days
		 * estimate; when the second is null, days estimates extend from the meter's current days
		 * remaining.
		 */
		private void bindAddCont(final Account account, SeekBar seekBar,
				BigDecimal paymentToBalanceAmt, BigDecimal paymentAmt, int days) {
			SeekBarTag tag = (SeekBarTag)seekBar.getTag();
			if (paymentToBalanceAmt != null) {
				bindPaymentAmount(paymentToBalanceAmt, tag);
			}

			if (hasAvgDailyAmt(account.getSummary())) {
				int curDaysRemaining = Integer.parseInt(account.getSummary().getPrepaidMtrDaysRemaining());
				int estDays;
				if(paymentAmt != null) {
					estDays = getEstimatedDaysAdded(paymentAmt,
							account.getSummary().getPrepaidAvgDailyAmt());
				} else {
					estDays = days - curDaysRemaining;
				}

				// The bar is enabled only when a days target exceeds the current days remaining or
				// an amount to show was given; otherwise the field is set to zero.
				if (days > curDaysRemaining || paymentToBalanceAmt != null) {
					seekBar.setEnabled(true);
					seekBar.setProgress(getPercentAdded(estDays, paymentToBalanceAmt));
					if (paymentToBalanceAmt == null) {
						onProgressChanged(seekBar, estDays, true);
					} else if (paymentAmt != null) {
						BigDecimal amtRemaining = tag.account.getSummary()
								.getAccountBalance()
								.multiply(new BigDecimal(-1))
								.add(paymentAmt);
						setEstimatedDaysText(seekBar,
								getEstimatedDaysRemaining(
										amtRemaining,
										tag.account.getSummary().getPrepaidAvgDailyAmt()),
								amtRemaining);
					}
				} else {
					bindPaymentAmount(BigDecimal.ZERO, tag);
				}
			} else {
				// Without an average daily amount no estimate is possible, so the bar is hidden
				// and the estimate text says days are not estimated.
				seekBar.setVisibility(View.GONE);
				bindPaymentAmount(paymentToBalanceAmt == null ? BigDecimal.ZERO : paymentToBalanceAmt,
						tag);
				tag.estDays.setText(R.string.bill_pay_text_days_remaining_not_est);
			}
		}

		/**
		 * Swaps which card is visible, then queues the totals panel check on the main handler 100
		 * ms later.
		 */
		private void flip(View root, View payCard, View details) {
			boolean isDetailVisible = details.getVisibility() == View.VISIBLE;
			int detailVisibility = isDetailVisible ? View.GONE : View.VISIBLE;
			int payVisibility = isDetailVisible ? View.VISIBLE : View.GONE;

			payCard.setVisibility(payVisibility);
			details.setVisibility(detailVisibility);
			updateTotalsHandler.postDelayed(updateTotalsRunnable, 100L);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
			userSliding = fromUser;
			SeekBarTag tag = (SeekBarTag) seekBar.getTag();
			AccountSummary accountSummary = tag.account.getSummary();
			BigDecimal paymentToBalanceAmt = BigDecimal.ZERO;
			BigDecimal paymentAmt = BigDecimal.ZERO;
			int estDays;
			int max = getMaximiumValue();

			if(hasAvgDailyAmt(accountSummary)) {
				if(isDaysType()) {
					estDays = (int)Math.round(UtilMath.percentOf(max, value));
					paymentToBalanceAmt = accountSummary.getPrepaidAvgDailyAmt()
							.multiply(BigDecimal.valueOf(estDays))
							.setScale(2, BigDecimal.ROUND_HALF_UP);
					paymentAmt = getAgreementAdjustedAmountFromAmtTowardsBalance(accountSummary, paymentToBalanceAmt);
				}
				else {
					paymentAmt = BigDecimal.valueOf(UtilMath.percentOf(max, value));
					paymentToBalanceAmt = getAgreementAdjustedAmountTowardsBalance(accountSummary, paymentAmt);
					estDays = paymentToBalanceAmt.divide(accountSummary.getPrepaidAvgDailyAmt(), 2, BigDecimal.ROUND_HALF_UP).intValue();
				}
			}

			// Only user drags store amounts and rewrite the field; programmatic progress updates
			// leave the maps alone.
			if(fromUser) {
				payments.put(tag.account, paymentAmt);
				paymentsToBalance.put(tag.account, paymentToBalanceAmt);
				bindPaymentAmount(paymentAmt, tag);
			}

			// Remaining amount is the balance part minus the account balance; the estimate text is
			// refreshed for every progress change.
			BigDecimal remainingAmount = accountSummary
					.getAccountBalance()
					.multiply(new BigDecimal(-1))
					.add(paymentToBalanceAmt);
			setEstimatedDaysText(seekBar,
					getEstimatedDaysRemaining(
							remainingAmount,
							accountSummary.getPrepaidAvgDailyAmt()),
					remainingAmount);
			updateTotals();
			userSliding = false;
		}

		/**
		 * Enabling the pay button only for positive amounts matches the field's watcher; setting
		 * the text fires that watcher, which stores the amount in payments.
		 */
		private void bindPaymentAmount(BigDecimal amt, SeekBarTag tag) {
			tag.paymentButton.setEnabled(amt.compareTo(BigDecimal.ZERO) > 0);
			tag.payment.setText(UtilCurrency.formatCurrency(amt));
		}

		/**
		 * A negative remaining amount switches to the behind wording with absolute values; the
		 * bold tags are turned into spans by UtilHtml.
		 */
		private void setEstimatedDaysText(SeekBar seekBar, int days, BigDecimal amtRemaining) {
			SeekBarTag tag = (SeekBarTag)seekBar.getTag();
			String estDaysText;
			if(amtRemaining.compareTo(BigDecimal.ZERO) < 0){
				estDaysText = "<b>" + Math.abs(days) + " " + PrepayFragment.this.getResources()
						.getQuantityString(R.plurals.bill_pay_text_day, days)
						+ "</b> behind. <b>"
						+ UtilCurrency.formatCurrency(Math.abs(amtRemaining.doubleValue()))
						+ "</b> behind.";
			}
			else{
				estDaysText = "<b>" + Math.abs(days) + " " + PrepayFragment.this.getResources()
						.getQuantityString(R.plurals.bill_pay_text_day, days)
						+ "</b> remaining. <b>"
						+ UtilCurrency.formatCurrency(amtRemaining)
						+ "</b> remaining.";
			}
			tag.estDays.setText(UtilHtml.INSTANCE.spanHtmlComfy(estDaysText));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			totalsCont.postDelayed(() -> toggleTotalsPanelVisibility(), 100L);
		}

		/**
		 * Per-row view holder stored on the seek bar so the shared listener callbacks can reach
		 * the right account, amount field, estimate text and pay button.
		 */
		private class SeekBarTag {
			Account account;
			CurrencyField payment;
			TextView estDays;
			Button paymentButton;

			SeekBarTag(Account account, CurrencyField payment, TextView estDays, Button paymentButton) {
				this.account = account;
				this.payment = payment;
				this.estDays = estDays;
				this.paymentButton = paymentButton;
			}
		}
	}

	/**
	 * Optional host interface; when the activity implements it, notifications are disabled until
	 * the accounts finish loading and enabled along with the settings item.
	 */
	public interface NotificationsListener {
		void enableNotification();
		void disableNotification();
	}
}
