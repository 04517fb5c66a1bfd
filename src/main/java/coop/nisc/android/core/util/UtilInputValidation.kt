/*
 * Accepts or rejects typed input using regular expressions and a province list. Nothing here
 * throws, and null input always gives false.
 */
package coop.nisc.android.core.util

/** Checks of what a member types: phone numbers, US zip codes and Canadian postal codes. */
object UtilInputValidation {

    private val US_ZIP = Regex("^\\d{5}(-\\d{4})?$")
    /**
     * Letters and digits alternate, with at most one space in the middle. Only capitals match and
     * some letters are left out of each class, so lowercase "k1a 0b1" fails.
     */
    private val CANADIAN_POSTAL_CODE = Regex("^[ABCEGHJ-NPRSTVXY]\\d[ABCEGHJ-NPRSTV-Z] ?\\d[ABCEGHJ-NPRSTV-Z]\\d$")
    /**
     * This pattern only checks that each character is allowed, not where it stands; the digit
     * count below does the rest.
     */
    private val PHONE_CHARACTERS = Regex("^[\\d\\s().+-]+$")
    /**
     * A state is compared after trimming and upper-casing, so " qc" matches QC.
     */
    private val CANADIAN_PROVINCES = setOf("AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT")

    /** Ten digits (an eleventh, leading 1 allowed), written with spaces, dots, dashes or brackets. */
    @JvmStatic
    fun isPhoneNumberValid(phoneNumber: String?): Boolean {
        if (phoneNumber == null || !PHONE_CHARACTERS.matches(phoneNumber)) {
            return false
        }
        val digits = phoneNumber.filter { it.isDigit() }
        // For example, "+1 (555) 123-4567" keeps 15551234567, which has eleven digits starting
        // with 1, so it passes. "555-1234" keeps seven digits and fails.
        return digits.length == 10 || (digits.length == 11 && digits.startsWith("1"))
    }

    /** Five digits, optionally followed by a dash and four more (42420, 42420-1234). */
    @JvmStatic
    fun validateUsZip(zip: String?): Boolean = zip != null && US_ZIP.matches(zip)

    /** A Canadian postal code in capitals, with or without the middle space (K1A 0B1). */
    @JvmStatic
    fun validateCanadianZip(zip: String?): Boolean = zip != null && CANADIAN_POSTAL_CODE.matches(zip)

    /** Whether [state] is a Canadian province or territory, whose addresses take postal codes. */
    @JvmStatic
    fun isCanadianZip(state: String?): Boolean = state != null && state.trim().uppercase() in CANADIAN_PROVINCES
}
