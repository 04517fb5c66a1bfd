/*
 * A stateless formatter that reshapes partial input on each call as the member types.
 */
package coop.nisc.android.core.util

/** Phone numbers as the member types them. */
object PhoneNumbers {

    /**
     * The digits typed so far in the US form, "(270) 555-0100" once complete: "2705" reads
     * "(270) 5". More than ten digits, or other characters than digits and separators, are left
     * as typed.
     */
    @JvmStatic
    fun format(number: String): String {
        if (!number.matches(Regex("[\\d\\s().+-]*"))) {
            return number
        }
        val digits = number.filter { it.isDigit() }
        return when {
            digits.isEmpty() -> ""
            digits.length > 10 -> number
            // With up to three digits, the parenthesis appears only if one was typed first: "(27"
            // stays "(27" and "27" stays "27"; a separator-only input such as "()" gives "".
            digits.length <= 3 -> if (number.startsWith("(")) "($digits" else digits
            digits.length <= 6 -> "(${digits.substring(0, 3)}) ${digits.substring(3)}"
            else -> "(${digits.substring(0, 3)}) ${digits.substring(3, 6)}-${digits.substring(6)}"
        }
    }
}
