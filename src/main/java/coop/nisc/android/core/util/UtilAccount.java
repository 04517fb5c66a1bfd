/*
 * Static helpers over two kinds of customer data: utility accounts (an Account with summary and
 * detail) and miscellaneous-receivable customers with their invoices. Most account methods go
 * through filter and nonNull, which skip null entries and treat a null list as empty, so callers
 * always get a new list back. Totals combine both sides: account amounts come from summaries and
 * invoice amounts from getInvoices, with repeated account numbers or receivable ids counted once
 * where a method says so. Due dates are judged by isPast against the device's current date.
 */
package coop.nisc.android.core.util;

import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.account.AccountSummary;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer;
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice;
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary;
import coop.nisc.android.core.pojo.reading.Industry;
import coop.nisc.android.core.pojo.servicelocation.GenericAddress;
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation;
import coop.nisc.android.core.pojo.utility.CoopSettings;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * The comparator puts accounts with no account number last and breaks ties by service string:
 * 10/W, 10/E and null/E sort as 10/E, 10/W, null/E.
 */
public final class UtilAccount {
    /** By account number, then by service. */
    public static final Comparator<Account> ACCOUNT_NUMBER_AND_SERVICE_COMPARATOR =
            Comparator.comparing((Account account) -> account.getSummary().getId().getAcctNbr(),
                            Comparator.nullsLast(Comparator.naturalOrder()))
                    .thenComparing(account -> account.getSummary().getService());

    @Inject
    public UtilAccount() {
    }

    /** The summaries less the null ones; null stays null. */
    public static ArrayList<ConsumerReadMeterSummary> removeNullSummaries(List<ConsumerReadMeterSummary> summaries) {
        // Copies into a new ArrayList, so the caller's list is left as it was.
        return summaries == null ? null
                : summaries.stream().filter(Objects::nonNull).collect(Collectors.toCollection(ArrayList::new));
    }

    // ---- accounts ----

    /** One account per account number, the first of each, in the order given. */
    public static List<Account> getUniqueAccounts(List<Account> accounts) {
        // LinkedHashMap keeps the order of first appearance, and putIfAbsent keeps the first
        // account seen: numbers 5, 7, 5 give the first 5 and then the 7.
        Map<Long, Account> unique = new LinkedHashMap<>();
        for (Account account : nonNull(accounts)) {
            unique.putIfAbsent(account.getSummary().getId().getAcctNbr(), account);
        }
        return new ArrayList<>(unique.values());
    }

    public static boolean isAccountPrepaid(Account account) {
        return account != null && account.getSummary().getPrepaid();
    }

    public static ArrayList<Account> getPrepaidAccounts(List<Account> accounts) {
        return filter(accounts, UtilAccount::isAccountPrepaid);
    }

    /** The accounts still in service, or that still owe something. */
    public static ArrayList<Account> getActiveAccounts(List<Account> accounts) {
        // An account out of service but owing 12.50 is kept; one out of service with nothing due
        // or a credit is dropped.
        return filter(accounts, account -> account.getSummary().getActive() || hasAmountDue(account));
    }

    /** The accounts still in service, whatever they owe. */
    public static ArrayList<Account> getActiveAccountsWithoutBalanceCheck(List<Account> accounts) {
        return filter(accounts, account -> account.getSummary().getActive());
    }

    /** True when no account is in service; also for no accounts. */
    public static boolean allAccountsAreInactive(List<Account> accounts) {
        return getActiveAccountsWithoutBalanceCheck(accounts).isEmpty();
    }

    /** True when no account is in service or owes anything; also for no accounts. */
    public static boolean allAccountsAreInactiveWithNoBalance(List<Account> accounts) {
        return getActiveAccounts(accounts).isEmpty();
    }

    public static ArrayList<Account> getDisconnectedAccounts(List<Account> accounts) {
        return filter(accounts, account -> account.getSummary().isDnp());
    }

    public static boolean hasDisconnectedAccount(List<Account> accounts) {
        return !getDisconnectedAccounts(accounts).isEmpty();
    }

    /** The services of the account ("E|W" gives E and W). */
    public static List<String> getPrimaryService(Account account) {
        // split takes a regex, so the bar is escaped; a single service "E" gives a one-item list,
        // and the list from Arrays.asList cannot grow or shrink.
        return Arrays.asList(account.getSummary().getService().split("\\|"));
    }

    /**
     * True when no account has a service of a metered industry (electric, gas), so all are
     * broadband ones such as internet; false for no accounts.
     */
    public static boolean broadbandOnly(List<Account> accounts, Map<String, String> serviceToIndustryMap) {
        // A null map also answers false before any account is looked at.
        if (UtilCollection.isNullOrEmpty(accounts) || serviceToIndustryMap == null) {
            return false;
        }
        for (Account account : accounts) {
            for (String service : getPrimaryService(account)) {
                // Each service code is mapped through the given map to a name, and the first name
                // that Industry recognises ends the search with false.
                if (Industry.getIndustryByName(serviceToIndustryMap.get(service)) != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Whether one of the account's services is among those the utility takes outage reports for. */
    public static boolean canAccountReportOutage(Account account, List<String> servicesToReportOutagesOnList) {
        if (account == null || servicesToReportOutagesOnList == null) {
            return false;
        }
        // The list names service types ("ELECTRIC"); the summary holds their codes ("E").
        for (String service : UtilServiceTypeKt.parseServiceTypes(account.getSummary().getService())) {
            if (servicesToReportOutagesOnList.contains(service)) {
                return true;
            }
        }
        return false;
    }

    public static List<Account> getAccountsThatCanReportAnOutage(List<Account> accounts, CoopSettings coopSettings) {
        // Without settings the service list is null, so canAccountReportOutage rejects every
        // account and the result is empty.
        List<String> services = coopSettings == null ? null : coopSettings.getServicesToReportOutagesOnList();
        return filter(accounts, account -> canAccountReportOutage(account, services));
    }

    /** The number the member knows the account by, or its account number. */
    public static String buildAccountNumber(Account account) {
        if (account == null) {
            return "";
        }
        AccountSummary summary = account.getSummary();
        String personal = summary.getPersAcctNbr();
        // An empty personal number counts as missing: personal "" with number 1234 gives "1234",
        // while personal "A-77" gives "A-77".
        return personal != null && !personal.isEmpty() ? personal : String.valueOf(summary.getId().getAcctNbr());
    }

    /** A note on the account for the member: that its service is disconnected for nonpayment; null otherwise. */
    public static String buildAccountMessage(Account account) {
        return account != null && account.getSummary().isDnp() ? "Service is disconnected for nonpayment." : null;
    }

    // ---- miscellaneous-receivable customers ----

    /** The customers' invoices; with onlyWithAmountDue, only those with something left to pay. */
    public static ArrayList<Invoice> getInvoices(List<Customer> customers, boolean onlyWithAmountDue) {
        ArrayList<Invoice> invoices = new ArrayList<>();
        for (Customer customer : nonNull(customers)) {
            for (Invoice invoice : customer.getInvoices()) {
                // signum above zero keeps only positive amounts, so with onlyWithAmountDue,
                // invoices at zero or in credit are left out.
                if (!onlyWithAmountDue || invoice.getAmountDue().signum() > 0) {
                    invoices.add(invoice);
                }
            }
        }
        return invoices;
    }

    /** What is left to pay on all the customers' invoices; exactly BigDecimal.ZERO when nothing. */
    public static BigDecimal getTotalDueForInvoices(List<Customer> customers) {
        BigDecimal total = BigDecimal.ZERO;
        for (Invoice invoice : getInvoices(customers, true)) {
            total = total.add(invoice.getAmountDue());
        }
        // BigDecimal.equals also compares scale (0.00 is not equal to 0), so a zero total is
        // returned as the ZERO constant; invoices due 12.50 and 7.25 give 19.75.
        return total.signum() == 0 ? BigDecimal.ZERO : total;
    }

    public static BigDecimal calculateTotalBalanceDue(List<Customer> customers) {
        return getTotalDueForInvoices(customers);
    }

    /** The customers that have something left to pay. */
    public static ArrayList<Customer> getActiveCustomersWithBalance(List<Customer> customers) {
        ArrayList<Customer> result = new ArrayList<>();
        for (Customer customer : nonNull(customers)) {
            // Each customer is summed alone by wrapping it in a one-item list; a customer whose
            // invoices are all paid or in credit is left out.
            if (getTotalDueForInvoices(Collections.singletonList(customer)).signum() > 0) {
                result.add(customer);
            }
        }
        return result;
    }

    /** The number of receivable accounts of all the customers. */
    public static int getNumberOfAccounts(List<Customer> customers) {
        // A receivable id held by two customers counts once: customers holding [A, B] and [B] give
        // 2.
        return receivableAccountIds(customers).size();
    }

    public static boolean onlyOneMiscellaneousReceivableAccount(List<Customer> customers) {
        return getNumberOfAccounts(customers) == 1;
    }

    /** The first receivable account of the customers, or null when they have none. */
    public static String firstAccount(List<Customer> customers) {
        Set<String> ids = receivableAccountIds(customers);
        // The set keeps insertion order, so this is the first id of the first customer that has
        // any.
        return ids.isEmpty() ? null : ids.iterator().next();
    }

    // ---- both ----

    /** What the active accounts (prepaid ones aside) and the customers' invoices have due. */
    public static BigDecimal calculateTotalAmountDue(List<Account> accounts, List<Customer> customers) {
        BigDecimal total = BigDecimal.ZERO;
        // getActiveAccounts also returns out-of-service accounts that still owe, so their amounts
        // count too. Prepaid accounts and those at zero or in credit add nothing: active 40.00,
        // inactive owing 10.00 and prepaid owing 5.00 give 50.00 before invoices.
        for (Account account : getActiveAccounts(accounts)) {
            if (!isAccountPrepaid(account) && hasAmountDue(account)) {
                total = total.add(account.getSummary().getTotalAmtDue());
            }
        }
        return total.add(getTotalDueForInvoices(customers));
    }

    /** The balances of the accounts (each account number once) and what the customers' invoices have due. */
    public static BigDecimal calculateTotalBalance(List<Account> accounts, List<Customer> customers) {
        BigDecimal total = BigDecimal.ZERO;
        for (Account account : getUniqueAccounts(accounts)) {
            // Balances are added as they stand, credits included: balances 100.00 and -20.00 with
            // invoices due 5.00 give 85.00.
            total = total.add(account.getSummary().getAccountBalance());
        }
        return total.add(getTotalDueForInvoices(customers));
    }

    /** The number of accounts paid: distinct account numbers and receivable accounts. */
    public static int countOfUniqueAccounts(List<Customer> customers, List<Account> accounts) {
        // Two accounts sharing number 5, one with number 7 and customers holding receivable ids
        // [A] give 2 + 1 = 3.
        return getUniqueAccounts(accounts).size() + getNumberOfAccounts(customers);
    }

    /** The utility's convenience fee for each account paid; zero without a fee. */
    public static BigDecimal getConvenienceFee(List<Account> accounts, List<Customer> customers, BigDecimal fee) {
        // A null, zero or negative fee means no charge.
        if (fee == null || fee.signum() <= 0) {
            return BigDecimal.ZERO;
        }
        // A fee of 1.50 over three accounts paid gives 4.50.
        return fee.multiply(BigDecimal.valueOf(countOfUniqueAccounts(customers, accounts)));
    }

    /** The address of the account's primary service location (else its first): "addr1, city, state zip". */
    public static String buildAddress(Account account) {
        if (account == null || account.getDetail().getServLocs().isEmpty()) {
            return "";
        }
        List<ServiceLocation> locations = account.getDetail().getServLocs();
        // Each location id is compared with the summary's primary service location; when none
        // matches, the first location is used.
        ServiceLocation location = locations.stream()
                .filter(l -> l.getServiceLocationId().getServiceLocation().equals(account.getSummary().getPrimaryServiceLocation()))
                .findFirst().orElse(locations.get(0));
        GenericAddress address = location.getAddress();
        // Null or empty parts are dropped before joining: addr1 "A", no city, state "S" and no zip
        // give "A, S".
        String cityLine = Arrays.asList(address.getState(), address.getZip()).stream()
                .filter(part -> part != null && !part.isEmpty()).collect(Collectors.joining(" "));
        return Arrays.asList(address.getAddr1(), address.getCity(), cityLine).stream()
                .filter(part -> part != null && !part.isEmpty()).collect(Collectors.joining(", "));
    }

    /** The account's billing address (its customer's mailing address): "addr1, city, state zip"; "" when unknown. */
    public static String buildBillingAddress(Account account) {
        GenericAddress address = account == null ? null : account.getDetail().getBillingAddress();
        if (address == null) {
            return "";
        }
        String cityLine = Arrays.asList(address.getState(), address.getZip()).stream()
                .filter(part -> part != null && !part.isEmpty()).collect(Collectors.joining(" "));
        return Arrays.asList(address.getAddr1(), address.getCity(), cityLine).stream()
                .filter(part -> part != null && !part.isEmpty()).collect(Collectors.joining(", "));
    }

    /** Whether an account's current amount due is past its due date. */
    public static boolean hasCurrentAmountPastDue(List<Account> accounts, List<Customer> customers) {
        // True only when getPastDueAccounts finds one, so accounts that are out of service,
        // prepaid or owe nothing never count.
        return !getPastDueAccounts(accounts).isEmpty();
    }

    /** Whether a receivable invoice has an amount due past its due date. */
    public static boolean hasPastDueAmount(List<Account> accounts, List<Customer> customers) {
        return !getPastDueInvoices(customers).isEmpty();
    }

    /** What the accounts and invoices past their due date owe. */
    public static BigDecimal calculatePastDueAmount(List<Account> accounts, List<Customer> customers) {
        BigDecimal total = BigDecimal.ZERO;
        // Each past-due account adds its whole total amount due.
        for (Account account : getPastDueAccounts(accounts)) {
            total = total.add(account.getSummary().getTotalAmtDue());
        }
        for (Invoice invoice : getPastDueInvoices(customers)) {
            total = total.add(invoice.getAmountDue());
        }
        return total;
    }

    private static List<Account> getPastDueAccounts(List<Account> accounts) {
        // All four must hold: in service, not prepaid, something owed, and a due date before
        // today.
        return filter(accounts, account -> account.getSummary().getActive() && !isAccountPrepaid(account)
                && hasAmountDue(account) && isPast(account.getSummary().getDueDate()));
    }

    private static List<Invoice> getPastDueInvoices(List<Customer> customers) {
        return getInvoices(customers, true).stream().filter(invoice -> isPast(invoice.getDueDate()))
                .collect(Collectors.toList());
    }

    /** Whether the date (yyyy-MM-dd, possibly followed by a time) is before today; false when unreadable. */
    private static boolean isPast(String date) {
        // Fewer than ten characters cannot hold a yyyy-MM-dd date, so null and short strings count
        // as not past.
        if (date == null || date.length() < 10) {
            return false;
        }
        try {
            // Only the first ten characters are parsed, so a trailing time is ignored. A due date
            // of today is not before today, so it is not past, and LocalDate.now() uses the
            // device's default time zone.
            return LocalDate.parse(date.substring(0, 10)).isBefore(LocalDate.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static Set<String> receivableAccountIds(List<Customer> customers) {
        Set<String> ids = new LinkedHashSet<>();
        for (Customer customer : nonNull(customers)) {
            ids.addAll(customer.getAccountIds());
        }
        return ids;
    }

    private static boolean hasAmountDue(Account account) {
        return account.getSummary().getTotalAmtDue().signum() > 0;
    }

    private static <T> Collection<T> nonNull(Collection<T> items) {
        // Returns a new list without null entries and leaves the source collection unchanged.
        return items == null ? Collections.emptyList()
                : items.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }

    private static ArrayList<Account> filter(List<Account> accounts, java.util.function.Predicate<Account> keep) {
        // Every account helper above passes through here, so nulls in the input never reach the
        // predicates and the result is a fresh ArrayList the caller may change.
        return nonNull(accounts).stream().filter(keep).collect(Collectors.toCollection(ArrayList::new));
    }
}
