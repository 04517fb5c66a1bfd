/*
 * Null-tolerant string checks and defaults, phone number formatting, trimming and token
 * substitution.
 */
package coop.nisc.android.core.util;

public final class UtilString {
    private UtilString() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** True when both are null or equal. */
    public static boolean equals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /** The value, or defaultValue when it is null or empty. */
    public static String defaultIfNullOrEmpty(String value, String defaultValue) {
        return isNullOrEmpty(value) ? defaultValue : value;
    }

    /** The value, or "" for null. */
    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * A ten-digit number (or eleven with a leading 1) as "(270) 555-0142"; anything else as given.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        String digits = phoneNumber.replaceAll("\\D", "");
        // Example: "1-270-555-0142" strips to eleven digits starting with 1, drops the 1 and
        // formats as "(270) 555-0142".
        if (digits.length() == 11 && digits.charAt(0) == '1') {
            digits = digits.substring(1);
        }
        if (digits.length() != 10) {
            // Seven digits, such as "555-0142", come back unchanged, punctuation and all.
            return phoneNumber;
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    /** Trims every kind of white space (non-breaking spaces too) from both ends; null stays null. */
    public static String thoroughTrim(String value) {
        // Java's \s matches only ASCII white space, so the three Unicode spaces are listed beside
        // it.
        return value == null ? null : value.replaceAll("^[\\s\\u00A0\\u2007\\u202F]+|[\\s\\u00A0\\u2007\\u202F]+$", "");
    }

    /** The text with its numbered tokens (%1$s, %2$s, ...) replaced by the given values in order. */
    public static String replaceTokensInText(String text, String... tokens) {
        // String.format uses the default locale; values beyond the tokens are ignored, and a token
        // without a value throws MissingFormatArgumentException.
        return text == null ? null : String.format(text, (Object[]) tokens);
    }
}
