/*
 * Defines the action strings that tag intents for events such as auto logout, bill and document
 * downloads and deletions, meter-read requests, usage fetches and account updates. Every action is
 * the private prefix followed by a suffix, so all of them live in one namespace. Each is a
 * compile-time constant that Java copies into any class using it, so a changed value reaches other
 * classes only when they are recompiled.
 */
package coop.nisc.android.core.intent;

public final class IntentAction {
    /**
     * Ends in a dot so the suffix forms the last segment. Changing it changes every action at
     * once, and a sender and a receiver built with different prefixes would no longer match.
     */
    private static final String ACTION_PREFIX = "coop.nisc.android.core.intent.action.";

    /**
     * Evaluates to coop.nisc.android.core.intent.action.ACTION_AUTO_LOGOUT, so the word action
     * appears both as the prefix's last segment and at the start of the suffix.
     */
    public static final String ACTION_AUTO_LOGOUT = ACTION_PREFIX + "ACTION_AUTO_LOGOUT";
    public static final String ACTION_BILL_DELETED = ACTION_PREFIX + "ACTION_BILL_DELETED";
    public static final String ACTION_BILL_NOT_AVAILABLE = ACTION_PREFIX + "ACTION_BILL_NOT_AVAILABLE";
    public static final String ACTION_BILL_DOWNLOADED = ACTION_PREFIX + "ACTION_BILL_DOWNLOADED";
    public static final String ACTION_BILL_DOWNLOAD_ERROR = ACTION_PREFIX + "ACTION_BILL_DOWNLOAD_ERROR";
    /**
     * The suffix here is RELOAD_NOTIFICATION rather than the constant's name, so the full action
     * ends in RELOAD_NOTIFICATION; match on the constant, not on a hand-written string.
     */
    public static final String ACTION_RELOAD_NOTIFICATIONS = ACTION_PREFIX + "RELOAD_NOTIFICATION";
    public static final String ACTION_BILL_DOWNLOAD_CANCELLED = ACTION_PREFIX + "ACTION_BILL_DOWNLOAD_CANCELLED";
    public static final String ACTION_SUBMIT_READ_METERS = ACTION_PREFIX + "ACTION_SUBMIT_READ_METERS";
    public static final String ACTION_GET_READ_METERS = ACTION_PREFIX + "ACTION_GET_READ_METERS";
    public static final String ACTION_GET_NOTIFICATIONS = ACTION_PREFIX + "ACTION_GET_NOTIFICATIONS";
    public static final String ACTION_GET_DAILY_INTERNET_USAGE = ACTION_PREFIX +
            "ACTION_GET_DAILY_INTERNET_USAGE";
    public static final String ACTION_GET_MONTHLY_INTERNET_USAGE = ACTION_PREFIX +
            "ACTION_GET_MONTHLY_INTERNET_USAGE";
    public static final String ACTION_GET_WIRELESS_USAGE = ACTION_PREFIX +
            "ACTION_GET_WIRELESS_USAGE";
    public static final String ACTION_GET_TELECOM_SERVICES = ACTION_PREFIX +
            "ACTION_GET_TELECOM_SERVICES";
    public static final String ACTION_GET_HOURLY_INTERNET_USAGE = ACTION_PREFIX +
            "ACTION_GET_HOURLY_INTERNET_USAGE";
    public static final String ACTION_START_USAGE_FETCH = ACTION_PREFIX + "ACTION_START_USAGE_FETCH";
    public static final String ACTION_GET_INTERNET_APPLICATION_USAGE = ACTION_PREFIX +
            "ACTION_GET_INTERNET_APPLICATION_USAGE";
    public static final String ACTION_GET_INTERVAL_READINGS = ACTION_PREFIX + "ACTION_GET_INTERVAL_READINGS";
    public static final String ACTION_UPDATE_ACCOUNTS = ACTION_PREFIX + "ACTION_UPDATE_ACCOUNTS";
    public static final String ACTION_GET_INTERNET_USAGE = ACTION_PREFIX + "ACTION_GET_INTERNET_USAGE";
    public static final String ACTION_DOCUMENT_DOWNLOADED = ACTION_PREFIX + " ACTION_DOCUMENT_DOWNLOADED";
    public static final String ACTION_DOCUMENT_DOWNLOAD_CANCEL = ACTION_PREFIX +
            " ACTION_DOCUMENT_DOWNLOAD_CANCEL";
    public static final String ACTION_DOCUMENT_DOWNLOAD_ERROR = ACTION_PREFIX +
            " ACTION_DOCUMENT_DOWNLOAD_ERROR";
    /** A vault document was deleted (DocumentDownloadService.deleteDocument). */
    public static final String ACTION_DOCUMENT_DELETED = ACTION_PREFIX + "ACTION_DOCUMENT_DELETED";
    public static final String ACTION_INSERT_DOWNLOAD_ERROR =
            ACTION_PREFIX + "ACTION_INSERT_DOWNLOAD_ERROR";

    /**
     * Private and empty so the class cannot be instantiated; it exists only for its static
     * constants.
     */
    private IntentAction() {
    }
}
