/*
 * Converts times into the utility's wall-clock time and supplies the app's date formats. The
 * utility's zone id comes from the application preferences under serverTimeZone. When that id or
 * the preferences are absent, the device zone is used and the conversion changes nothing.
 */
package coop.nisc.android.core.util;

import android.content.SharedPreferences;

import coop.nisc.android.core.application.NiscMobileApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class UtilDate {
    private UtilDate() {
    }

    public static long secondsToMilliseconds(long seconds) {
        return TimeUnit.SECONDS.toMillis(seconds);
    }

    /** Now, as the wall-clock time of the utility's time zone (provider preference "serverTimeZone"). */
    public static long getServerTimeInMillis() {
        return convertTimeStampLocalToServer(System.currentTimeMillis());
    }

    /** Moves a local wall-clock time stamp to the same wall-clock time in the utility's time zone. */
    public static long convertTimeStampLocalToServer(long localMillis) {
        TimeZone server = getServerTimeZone();
        // Both offsets are taken at the same instant. With the device at UTC-5 and the utility at
        // UTC-7, the result is 2 hours earlier. The result is a shifted value for display in the
        // device zone, not a real instant.
        return localMillis - TimeZone.getDefault().getOffset(localMillis) + server.getOffset(localMillis);
    }

    /** Dates as the app shows and reads them, e.g. 03/15/2025. */
    public static DateFormat getDefaultDateInstance() {
        // SimpleDateFormat keeps mutable state, so each call returns its own instance.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    }

    public static DateFormat getDateTimeFormatInstance() {
        // Unlike the default date format, this one follows the device locale.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
    }

    private static TimeZone getServerTimeZone() {
        SharedPreferences preferences = NiscMobileApplication.getApplicationSharedPreferences();
        String id = preferences == null ? null : preferences.getString("serverTimeZone", null);
        // An id that TimeZone does not recognise gives GMT.
        return id == null ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
    }
}
