package coop.nisc.android.core.accounts;

import android.content.Context;
import android.content.SharedPreferences;

import coop.nisc.android.core.database.repository.AccountRepository;
import coop.nisc.android.core.database.repository.ConsumerReadMeterSummaryRepository;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.account.AccountRetrievalResult;
import coop.nisc.android.core.pojo.account.AccountServiceMap;
import coop.nisc.android.core.pojo.account.AccountSummary;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.server.provider.AccountProvider;
import coop.nisc.android.core.server.provider.BillingProvider;
import coop.nisc.android.core.server.provider.ReadMeterProvider;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilCollection;
import coop.nisc.android.core.util.UtilNetwork;
import coop.nisc.android.core.util.UtilPayment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Model stage that retrieves data from the database, provider and other model objects or constructs, sending it back to presentation.
 * It should not have a reference to the navigator or any other view object. It should not care if the presentation layer implements a UI or not.
 */
public class AccountRetrievalModel {
	private static final AccountRetrievalResult EMPTY_RESULT = new AccountRetrievalResult(300, new ArrayList<>(), new ArrayList<>(), Collections.emptyMap());
	private final Context context;
	private final AccountRepository accountRepository;
	private final ConfigurationManager configurationManager;
	private final PreferenceManager preferenceManager;
	private final ConsumerReadMeterSummaryRepository readMeterCache;
	private final AccountProvider serverProvider;
	private final BillingProvider billingProvider;
	private final ReadMeterProvider readMeterProvider;

	@Inject
	public AccountRetrievalModel(Context context, ConfigurationManager configurationManager, AccountRepository accountRepository,
								 AccountProvider serverProvider, BillingProvider billingProvider, PreferenceManager preferenceManager,
								 ReadMeterProvider readMeterProvider, ConsumerReadMeterSummaryRepository consumerReadMeterSummaryRepository) {
		// The application context is kept so that this model does not hold on to the caller's
		// Activity or other short-lived context.
		this.context = context.getApplicationContext();
		this.configurationManager = configurationManager;
		this.accountRepository = accountRepository;
		this.serverProvider = serverProvider;
		this.billingProvider = billingProvider;
		this.preferenceManager = preferenceManager;
		this.readMeterProvider = readMeterProvider;
		this.readMeterCache = consumerReadMeterSummaryRepository;
	}


	/**
	 * This method performs data retrieval and prepares it for the view stage.
	 *
	 * 1. Get Accounts - populates local DB then pulls from local DB
	 * 2. Get Recurring Payment Methods (Exchanges Accounts for client's bank accounts/credit cards.)
	 * 3. Connect Accounts and Payment Methods
	 * 4. Populate "sub-data" of the account, such as last payment, bill summary, etc.
	 * 5. Filter the accounts if accountServiceMap is not null.
	 * 6. Construct data for the presentation layer to display.
	 */
	public AccountRetrievalResult getAccounts(
			boolean forceRefresh, boolean displayByServiceType, boolean checkForRecurringPayments,
			List<String> filterServiceTypes,	AccountServiceMap accountServiceMap) throws DataProviderException {

		// An empty filter with no forced refresh returns the shared EMPTY_RESULT straight away, so
		// neither the server nor the cache is touched.
		if (accountServiceMap != null && accountServiceMap.filterIsEmpty() && !forceRefresh) {
			return EMPTY_RESULT;
		}

		boolean isConnected = UtilNetwork.networkConnectionAvailable(context);

		SharedPreferences mSharedPreference = preferenceManager.getProviderPreferences();
		String email = mSharedPreference.getString("email", null);
		ArrayList<ConsumerReadMeterSummary> consumerReadMeterSummaries;

		//If we are refreshing the account OR there is no cached data, retrieve the data from the server.
		// The meter-reading summaries follow the accounts: read from the server whenever the accounts are.
		boolean fromServer = forceRefresh || accountRepository.isEmpty();
		if (fromServer) {
			// A forced refresh or an empty cache needs the server, so being offline here ends the
			// call with a 400 exception. Otherwise cached accounts are used even when offline.
			if (!isConnected) {
				//TODO: we should really have a message resource file
				//to handle things like this. Database constant STRING
				//messages in the code get messy after a while.
				throw new DataProviderException("Unable to retrieve accounts. You currently don't have an active internet connection.", 400);
			}
			// The email comes from provider preferences and is null when it was never stored. It
			// is passed on unchanged.
			ArrayList<Account> accounts = serverProvider.getAccountsByEmail(email);

			//We should never get a null object back.
			if (accounts != null) {
				// When the provider returns null, the cache and preferences are left as they were,
				// and the cached accounts below are returned instead.
				Logger.d(getClass(), "retrieved " + accounts.size() + " accounts from web service");
				//Set an app preference property indicating whether none of the
				//accounts have service locations.
				setNoServiceLocationPreferenceKey(accounts, mSharedPreference);

				//Update the repository with the new information.
				updateAccountRepository(accounts, mSharedPreference);
			}
		}

		//After the local database is updated, use it as the single source of truth
		ArrayList<Account> accounts = accountRepository.getAccounts(filterServiceTypes);
		consumerReadMeterSummaries = tryGetConsumerReadMeterSummaries(fromServer, accounts, email);

		Logger.d(getClass(), "sending accounts back to result receiver");

		Map<Long, List<NiscEAcct>> recurringPaymentMethods = Collections.emptyMap();

		//If the flag is set, attempt get recurring payment methods that are used to pay this account
		if (checkForRecurringPayments) {
			//Retrieve payment methods
			recurringPaymentMethods = fetchRecurringPaymentMethods(accounts);
			//Bind the payment methods to the accounts
			bindRecurringPaymentMethodsToAccounts(recurringPaymentMethods, accounts);
		}

		// De-duplication runs before populateSubData, so sub-data is filled once per unique
		// account rather than once per service row.
		if (!displayByServiceType) {
			//Remove duplicates to eliminate duplicate account content
			if (!UtilCollection.isNullOrEmpty(accounts))
				accounts = new ArrayList<>(UtilAccount.getUniqueAccounts(accounts));
		}

		//Populate the sub-data of the account. Such as bill data, payment data, etc.
		accountRepository.populateSubData(accounts, filterServiceTypes, displayByServiceType);

		//If the user has a filer to filter the account list. Apply it here.
		if (accountServiceMap != null) {
			// The service-map filter runs after sub-data is populated, so filtered-out accounts
			// have still had their sub-data loaded.
			accounts = new ArrayList<>(accountServiceMap.filterAccountsWithServiceMap(accounts));
			// Summaries are null when meter reading is disabled or its fetch failed, and then they
			// are returned as null without filtering.
			if (!UtilCollection.isNullOrEmpty(consumerReadMeterSummaries)) {
				consumerReadMeterSummaries = filterSummaries(consumerReadMeterSummaries, accountServiceMap);
			}
		}

		//This object is where the filtered account information and it's sub-data is stored.
		//Construct it and send it back to the view stage.
		return new AccountRetrievalResult(300, accounts, consumerReadMeterSummaries, recurringPaymentMethods);
	}

	/*
	 * This updates the offline cache
	 */
	private void updateAccountRepository(ArrayList<Account> accounts, SharedPreferences prefs) {
		// An empty server list clears the cache. In that case userHasMultipleAccounts is not
		// rewritten and keeps its earlier value. With 2 accounts it becomes true, and with 1 it
		// becomes false.
		if (!accounts.isEmpty()) {
			accountRepository.add(accounts);
			prefs.edit().putBoolean("userHasMultipleAccounts",
					accounts.size() > 1).apply();

		} else {
			//If there are no accounts for this user, clear the local cache.
			accountRepository.clear();
		}
	}

	/**
	 * The map is keyed by account number. A method applies only if its service group is among the
	 * account's services and it is not canceled. When several apply, the last one wins.
	 */
	private void bindRecurringPaymentMethodsToAccounts(Map<Long, List<NiscEAcct>> recurringPaymentMethods,
													   List<Account> accounts) {

		if (accounts != null) {
			//When binding recurring payment methods, if the bank draft timestamp for the account is 0, then update it to -1 in the database.
			boolean updateDb = false;

			for (Account account : accounts) {
				AccountSummary accountSummary = account.getSummary();
				List<NiscEAcct> paymentMethods = recurringPaymentMethods.get(accountSummary.getId().getAcctNbr());

				if (!UtilCollection.isNullOrEmpty(paymentMethods)) {
					for (NiscEAcct reMethod : paymentMethods) {
						if (accountSummary.getService().contains(reMethod.getTypeServiceGrp())
								&& !UtilPayment.isCanceled(reMethod)) {
							accountSummary.setRecurringPaymentMethod(reMethod);

							//Update the timestamp in the DB so we don't have to hit the server the next time
							if (accountSummary.getBankDraftTimestamp() == 0) {
								//If an account has been retrieved, but doesn't have a bank draft day,
								//update the bank draft day in our DB to indicate "no bank draft day"
								//and avoid a server call. -1 indicates "null" from the server.
								accountSummary.setBankDraftTimestamp(-1);
								// Bank draft dates are written in one batch after the loop, and
								// only when some timestamp changed from 0 to -1.
								updateDb = true;
							}
						} else if (accountSummary.getRecurringPaymentMethod() != null
								&& accountSummary.getRecurringPaymentMethod().getAccount() == null) {
							// A non-matching method clears an earlier assignment only if that
							// assignment has no account attached.
							accountSummary.setRecurringPaymentMethod(null);
						}
					}
				} else {
					//If we don't get a payment method back from the server, remove the payment method from the account
					accountSummary.setRecurringPaymentMethod(null);
				}
			}

			//If we retrieved recurringPaymentMethods from the server for accounts that previously did not
			//have a bank draft date recorded in our DB,
			//update the accounts in the DB with the server information
			if (updateDb) {
				accountRepository.updateBankDraftDates(accounts);
			}
		}
	}

	/**
	 * A provider failure is logged and turned into an empty map, so account retrieval still
	 * succeeds without recurring payment data. A null result becomes a new HashMap.
	 */
	private Map<Long, List<NiscEAcct>> fetchRecurringPaymentMethods(List<Account> accounts) {
		Map<Long, List<NiscEAcct>> recurringPaymentMethods;
		try {
			recurringPaymentMethods = billingProvider.getRecurringPaymentMethods(accounts);
			if (recurringPaymentMethods == null) {
				recurringPaymentMethods = new HashMap<>();
			}
		} catch (DataProviderException e) {
			Logger.w(getClass(), "An error occurred fetching recurring payment methods.", e);
			recurringPaymentMethods = Collections.emptyMap();
		}

		return recurringPaymentMethods;
	}

	/**
	 * The result is true only if no account has a service location. An empty list also gives true.
	 */
	private static void setNoServiceLocationPreferenceKey(ArrayList<Account> accounts, SharedPreferences prefs) {
		boolean isNoServiceLocation = true;

		for (Account account : accounts) {
			if (!account.getDetail().getServLocs().isEmpty()) {
				isNoServiceLocation = false;
				break;
			}
		}

		prefs.edit().putBoolean("noServiceLocations",
				isNoServiceLocation).apply();
	}

	/**
	 * Any exception, including one from the configuration check, is logged and gives null. This
	 * means meter-reading problems never fail getAccounts. It also returns null when the feature
	 * is off.
	 */
	private ArrayList<ConsumerReadMeterSummary> tryGetConsumerReadMeterSummaries(boolean forceRefresh, ArrayList<Account> accounts, String email) {
		try {
			if (isEnterMeterReadingsEnabled()) {
				return forceRefresh ?
						refreshConsumerReadMeterSummariesAndSetUserId(accounts, email)
						: getStoredConsumerReadMeterSummariesAndSetUserId(accounts, email);

			}
		} catch (Exception e) {
			Logger.e(getClass(), "We failed to get consumerReadMeterSummaries");
		}
		return null;
	}

	/**
	 * A refresh always asks the provider. An empty answer is not written to the cache, so older
	 * cached summaries stay.
	 */
	private ArrayList<ConsumerReadMeterSummary> refreshConsumerReadMeterSummariesAndSetUserId(ArrayList<Account> accounts, String email) throws Exception {
		ArrayList<ConsumerReadMeterSummary> consumerReadMeterSummaries;
		consumerReadMeterSummaries = new ArrayList<>(readMeterProvider.getConsumerReadMeters(accounts));
		if (!consumerReadMeterSummaries.isEmpty()) {
			readMeterCache.add(consumerReadMeterSummaries);
		}

		setUserId(consumerReadMeterSummaries, email);
		return consumerReadMeterSummaries;
	}

	/**
	 * On the cached path each account's summaries are read by account number and joined in account
	 * order. Each lookup must return a list, because stream() is called on it directly.
	 */
	private ArrayList<ConsumerReadMeterSummary> getStoredConsumerReadMeterSummariesAndSetUserId(ArrayList<Account> accounts, String email) throws Exception {
		ArrayList<ConsumerReadMeterSummary> consumerReadMeterSummaries;
		consumerReadMeterSummaries = accounts.stream()
				.flatMap(account -> {
					Long acctNbr = account.getSummary().getId().getAcctNbr();
					ArrayList<ConsumerReadMeterSummary> consumerReadSummariesForAccount = readMeterCache.getConsumerReadSummariesForAccount(acctNbr);
					return consumerReadSummariesForAccount.stream();
				})
				.collect(Collectors.toCollection(ArrayList::new));
		setUserId(consumerReadMeterSummaries, email);
		return consumerReadMeterSummaries;
	}

	/**
	 * Both the user permission and the co-op configuration setting must be on.
	 */
	private boolean isEnterMeterReadingsEnabled() throws Exception {
		boolean hasEnterMeterReadingsAccess = configurationManager.hasPermission("consumerReadMeterAccess");
		boolean areMeterReadingsEnabledInConfig = configurationManager.getCoopConfiguration().getSettings().getEnterMeterReadingsEnabled();
		return hasEnterMeterReadingsAccess && areMeterReadingsEnabledInConfig;
	}

	/**
	 * Every summary is stamped with the preference email, which may be null.
	 */
	private static void setUserId(ArrayList<ConsumerReadMeterSummary> consumerReadMeterSummaries, String email) {
		consumerReadMeterSummaries.forEach(consumer -> consumer.setUserId(email));
	}

	/**
	 * Only summaries whose account number appears in the service map are kept.
	 */
	private static ArrayList<ConsumerReadMeterSummary> filterSummaries(ArrayList<ConsumerReadMeterSummary> consumerReadMeterSummaries, AccountServiceMap accountServiceMap) {
		return (ArrayList<ConsumerReadMeterSummary>) consumerReadMeterSummaries.stream()
				.filter(c -> accountServiceMap.getAccountNumbersInMap().contains(c.getAccountNumber()))
				.collect(Collectors.toList());
	}

}
