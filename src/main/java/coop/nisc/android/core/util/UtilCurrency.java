/*
 * Formats US dollar amounts and parses both formatted and hand-typed amount text back to
 * BigDecimal.
 */
package coop.nisc.android.core.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/** Amounts of money as shown ("$1,234.56") and read back. */
public final class UtilCurrency {

    private UtilCurrency() {
    }

    /** The amount in dollars and cents, a negative one with a leading minus ("-$5.00"); "" for null. */
    public static String formatCurrency(BigDecimal amount) {
        // Locale.US is fixed, so the symbol and separators never follow the device locale.
        return amount == null ? "" : NumberFormat.getCurrencyInstance(Locale.US).format(amount);
    }

    public static String formatCurrency(double amount) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 0.1 formats from
        // 0.1 and not from its binary expansion.
        return formatCurrency(BigDecimal.valueOf(amount));
    }

    /** The amount a text such as "$1,234.56" shows; zero when it shows none. */
    public static BigDecimal parseBigDecimalFromCurrency(String text) {
        if (text == null) {
            return BigDecimal.ZERO;
        }
        // Dollar signs, commas and whitespace are removed first. Brackets around the whole amount
        // then mark it negative, so "($1,234.50)" becomes "(1234.50)" and then -1234.50.
        String plain = text.replaceAll("[$,\\s]", "");
        boolean negative = plain.startsWith("(") && plain.endsWith(")");
        plain = plain.replaceAll("[()]", "");
        try {
            BigDecimal amount = new BigDecimal(plain);
            return negative ? amount.negate() : amount;
        } catch (NumberFormatException e) {
            // Text that still is not a number, such as letters, gives zero, just as null does.
            return BigDecimal.ZERO;
        }
    }
}
