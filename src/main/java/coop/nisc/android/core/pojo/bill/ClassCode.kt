/*
 * Ties each billing account class to the code string accounts carry.
 */
package coop.nisc.android.core.pojo.bill

/** An account class with its own billing rules; [classCode] is the account's consClassCd. */
enum class ClassCode(val classCode: String) {
    BUDGET("BUDGET"),
    PREPAID("PREPAID"),
    ANNUAL_SEASONAL("ANNUAL_SEASONAL"),
    /**
     * This is the only entry whose code differs from its name.
     */
    RESIDENTIAL("RES"),
}
