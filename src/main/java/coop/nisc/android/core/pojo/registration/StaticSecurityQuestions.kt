/*
 * Maps security question names to the text shown to members.
 */
package coop.nisc.android.core.pojo.registration

/**
 * The security questions a utility may ask for (its `securityQuestions` names), with the text the
 * member reads.
 */
enum class StaticSecurityQuestions(val questionText: String) {
    SSN("Last four digits of your Social Security number"),
    PIN("Account PIN"),
    BDAY("Birthday (MMYY)"),
    CPNI("CPNI password"),
    BILL("Amount of your most recent bill"),
    ZIP("Zip code"),
    POSTALCODE("Postal code"),
    BILLING_ZIP("Billing zip code"),
    BILLING_POSTAL_CODE("Billing postal code"),
    SERVICE_ADDRESS_ZIP("Service address zip code"),
    SERVICE_ADDRESS_POSTAL_CODE("Service address postal code");

    /**
     * getQuestion upper-cases the name and calls valueOf, so "bday" finds BDAY. An unknown name
     * throws IllegalArgumentException instead of returning null. These names differ from
     * SecurityField in places, such as BDAY against BIRTHDAY.
     */
    companion object {
        /** The question of that name, ignoring case. */
        @JvmStatic
        fun getQuestion(name: String): StaticSecurityQuestions = valueOf(name.uppercase())
    }
}
