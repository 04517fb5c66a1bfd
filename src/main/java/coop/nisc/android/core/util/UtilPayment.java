/*
 * Formats and checks payment methods and payments. It masks numbers, names a method's card network
 * or account type, rejects names with listed special characters, pads routing numbers and carries
 * per-account amounts through a Bundle. bundlePayments and unbundlePayments share two keys and two
 * parallel lists, the nth account paired with the nth amount, so the two must change together.
 * consolidate merges the parts of one scheduled payment into copies and leaves the caller's
 * objects unchanged.
 */
package coop.nisc.android.core.util;

import android.os.Bundle;

import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.payment.EAccount;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.payment.ScheduledPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/** Helpers for payment methods and payments. */
public final class UtilPayment {
    /** Characters a name on a payment method may not hold. */
    private static final String INVALID_NAME_CHARACTERS = "][^$|?+(){};%@!&=<>\"/\\";
    /**
     * Length that padRoutingNumber pads up to; longer numbers are left as they are.
     */
    private static final int ROUTING_NUMBER_LENGTH = 9;
    /**
     * Number of characters maskNumber keeps; a shorter number is kept whole, so "12" gives "*12".
     */
    private static final int SHOWN_DIGITS = 4;
    /**
     * Keys of the two parallel lists; unbundlePayments reads them back under the same names.
     */
    private static final String BUNDLE_ACCOUNTS = "accounts";
    private static final String BUNDLE_AMOUNTS = "amounts";

    private UtilPayment() {
    }

    /** Whether the method was cancelled (it has a cancel date that has come). */
    public static boolean isCanceled(NiscEAcct paymentMethod) {
        Long cancelDate = paymentMethod == null ? null : paymentMethod.getCancelDate();
        // The cancel date is compared with now as epoch milliseconds, so a date still ahead counts
        // as not cancelled; a null method or a null date also gives false.
        return cancelDate != null && cancelDate <= System.currentTimeMillis();
    }

    /** The number as shown: "*" and its last four digits. */
    public static String maskNumber(String number) {
        if (number == null || number.isEmpty()) {
            return "";
        }
        // Example: "123456789" has nine characters, so the substring starts at index 5 and the
        // result is "*6789".
        return "*" + number.substring(Math.max(0, number.length() - SHOWN_DIGITS));
    }

    /** A masked number cut to "*" and its last four characters ("************1234" gives "*1234"). */
    public static String getShortenedMaskedNumber(String maskedNumber) {
        if (maskedNumber == null || maskedNumber.isEmpty()) {
            return "";
        }
        String digits = maskedNumber.replace("*", "");
        // A value made only of asterisks has nothing left after the strip, so it is masked as it
        // stands: "******" gives "*****".
        return maskNumber(digits.isEmpty() ? maskedNumber : digits);
    }

    /** The kind of method as shown: the card network of a card ("Visa"), else its account type ("Checking"). */
    public static String getDisplayForPaymentMethod(NiscEAcct paymentMethod) {
        EAccount account = paymentMethod == null ? null : paymentMethod.getAccount();
        if (account == null) {
            return "";
        }
        if (paymentMethod.isCardSw() && account.getCreditCardType() != null) {
            // Upper-casing in Locale.US lets "visa" match; an unknown network falls through to the
            // account type below.
            switch (account.getCreditCardType().toUpperCase(Locale.US)) {
                case "VISA": return "Visa";
                case "MASTERCARD": return "Mastercard";
                case "DISCOVER": return "Discover";
                case "AMX": return "American Express";
                default: break;
            }
        }
        String type = account.getCardAcctType();
        // Only the first letter is capitalised: "CHECKING" gives "Checking".
        return type == null || type.isEmpty() ? ""
                : type.substring(0, 1).toUpperCase(Locale.US) + type.substring(1).toLowerCase(Locale.US);
    }

    /**
     * True when any character of the name is in INVALID_NAME_CHARACTERS; a null or empty name
     * gives false.
     */
    public static boolean nameContainsInvalidSpecialCharacters(CharSequence name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (INVALID_NAME_CHARACTERS.indexOf(name.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** A routing number with its leading zeros: nine digits. */
    public static String padRoutingNumber(String routingNumber) {
        if (routingNumber == null) {
            return "";
        }
        // The value is trimmed first, then zeros go in front: "21000021" (eight digits) gives
        // "021000021". Whether the characters are digits is not checked.
        StringBuilder padded = new StringBuilder(routingNumber.trim());
        while (padded.length() < ROUTING_NUMBER_LENGTH) {
            padded.insert(0, '0');
        }
        return padded.toString();
    }

    /** The payments (amount by account) in a Bundle, in their order; see {@link #unbundlePayments}. */
    public static Bundle bundlePayments(Map<Account, BigDecimal> payments) {
        ArrayList<Account> accounts = new ArrayList<>();
        ArrayList<String> amounts = new ArrayList<>();
        if (payments != null) {
            for (Map.Entry<Account, BigDecimal> payment : payments.entrySet()) {
                accounts.add(payment.getKey());
                // toPlainString writes no exponent, so new BigDecimal in unbundlePayments reads
                // back the same value and scale; a null amount stays null.
                amounts.add(payment.getValue() == null ? null : payment.getValue().toPlainString());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(BUNDLE_ACCOUNTS, accounts);
        bundle.putStringArrayList(BUNDLE_AMOUNTS, amounts);
        return bundle;
    }

    /**
     * The payments a {@link #bundlePayments} Bundle holds; null for a null Bundle or one that holds
     * none, so that a payment without per-account amounts reads as such.
     */
    public static Map<Account, BigDecimal> unbundlePayments(Bundle bundle) {
        Map<Account, BigDecimal> payments = new LinkedHashMap<>();
        if (bundle == null) {
            return null;
        }
        // Without the Account class loader, Account parcels that arrived through a Parcel may fail
        // to unmarshal.
        bundle.setClassLoader(Account.class.getClassLoader());
        ArrayList<Account> accounts = bundle.getParcelableArrayList(BUNDLE_ACCOUNTS);
        ArrayList<String> amounts = bundle.getStringArrayList(BUNDLE_AMOUNTS);
        if (accounts != null && amounts != null) {
            // Accounts and amounts are paired by index, stopping at the shorter list; an account
            // that appears twice keeps the later amount.
            for (int i = 0; i < accounts.size() && i < amounts.size(); i++) {
                String amount = amounts.get(i);
                payments.put(accounts.get(i), amount == null ? null : new BigDecimal(amount));
            }
        }
        // An empty result reads as null, just as a missing list does.
        return payments.isEmpty() ? null : payments;
    }

    /**
     * One entry per scheduled payment: the parts of a payment made at once for several accounts
     * (same method, date, status and creation time) joined, their amounts added. Null stays null.
     */
    public static ArrayList<ScheduledPayment> consolidate(List<ScheduledPayment> scheduledPayments) {
        if (scheduledPayments == null) {
            return null;
        }
        // LinkedHashMap keeps the order in which each key was first seen; the List keys compare
        // element by element, nulls included.
        Map<List<Object>, ScheduledPayment> consolidated = new LinkedHashMap<>();
        for (ScheduledPayment payment : scheduledPayments) {
            if (payment == null) {
                continue;
            }
            // The cancel date is part of the key too, so parts that differ only in it stay
            // separate.
            List<Object> key = java.util.Arrays.asList(payment.getGatewayRecordId(), payment.getPaymentDate(),
                    payment.getStatus(), payment.getCreatedDate(), payment.getCancelDate());
            ScheduledPayment joined = consolidated.get(key);
            if (joined == null) {
                // A copy is stored, so adding amounts below never changes the caller's payment;
                // the id and the account and customer numbers kept are those of the first part.
                consolidated.put(key, payment.copy(payment.getId(), payment.getAccountNbr(), payment.getCustomerNbr(),
                        payment.getAmount(), payment.getPaymentDate(), payment.getGatewayRecordId(), payment.getPaymentMethod(), payment.getStatus(),
                        payment.getCreatedDate(), payment.getCancelDate()));
            } else {
                // Example: parts of 40.00 and 25.50 under one key give one entry of 65.50. A later
                // part with no amount throws NullPointerException.
                joined.setAmount(joined.getAmount().add(Objects.requireNonNull(payment.getAmount())));
            }
        }
        return new ArrayList<>(consolidated.values());
    }
}
