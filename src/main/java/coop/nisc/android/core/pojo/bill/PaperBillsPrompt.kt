/*
 * Enumerates five paperless-prompt settings. Entries hold no data, so only their names matter.
 */
package coop.nisc.android.core.pojo.bill

/** When members who still get paper bills are asked to go paperless, and the choice offered. */
enum class PaperBillsPrompt {
    FIRST_LOGIN_ON,
    FIRST_LOGIN_OFF,
    EVERY_LOGIN_ON,
    EVERY_LOGIN_OFF,
    AUTO_OFF,
}
