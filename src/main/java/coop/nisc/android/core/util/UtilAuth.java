/*
 * Answers sign-in questions from stored preferences and device capabilities. The provider
 * preferences hold the session's auth_source, user and password. The global preferences hold the
 * globallyLoggedOut flag. shouldLogIn reads both, after first requiring a current service
 * provider. The other methods are independent checks or string builders with no shared state.
 */
package coop.nisc.android.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.biometric.BiometricManager;

import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.preference.PreferenceManager;

import java.util.List;

public final class UtilAuth {
    /** The "auth_source" of a session opened by a support log-in (admin mode). */
    public static final String ADMIN_AUTH_SOURCE = "NISC_SUPPORT";

    private UtilAuth() {
    }

    /** The key password that encrypts the stored password of this user at this utility. */
    public static String generateKeyPassword(String user, String domain) {
        // The user is trimmed and lower-cased so that differently typed forms of one name give the
        // same key, while the domain is kept as given. For example, " Jo " and "coop" give
        // "jo@coop".
        return (user == null ? "" : user.trim().toLowerCase()) + "@" + (domain == null ? "" : domain);
    }

    /**
     * The "auth_source" of a member's session: the utility's billing system its members sign in
     * against ("CIS", else "SIS"), or "" when it runs neither.
     */
    public static String generateSource(List<String> availableSystems) {
        // CIS is tried before SIS, so a utility that lists both gets CIS.
        for (String system : new String[]{"CIS", "SIS"}) {
            if (availableSystems != null && availableSystems.contains(system)) {
                return system;
            }
        }
        return "";
    }

    public static boolean isAdminMode(SharedPreferences providerPreferences) {
        // A missing auth_source reads as null and never equals the constant, so a session with no
        // stored source is not admin mode.
        return ADMIN_AUTH_SOURCE.equals(providerPreferences.getString("auth_source", null));
    }

    public static boolean isSpecialCharacter(char character) {
        // Punctuation and symbols count as special. Letters and digits of any script, and
        // whitespace, do not. For example, '#' gives true, while 'é' gives false.
        return !Character.isLetterOrDigit(character) && !Character.isWhitespace(character);
    }

    /** True when the device has strong biometrics enrolled. */
    public static boolean canUseFingerprintAuth(Context context) {
        // A null context gives false. So does any answer from canAuthenticate other than success,
        // such as no enrolled biometrics or no hardware.
        return context != null && BiometricManager.from(context)
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public static boolean deviceSupportsBiometricPrompt() {
        // The platform's BiometricPrompt arrived with API 28 (P).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * True when the app may sign in with the stored credentials: a utility is chosen, a user and
     * password are stored and the member did not sign out.
     */
    public static boolean shouldLogIn(PreferenceManager preferenceManager, ServiceProviderContext serviceProviderContext,
                                      Context context) {
        // This check comes first; without a chosen utility, the stored credentials are never read.
        if (!serviceProviderContext.hasCurrentServiceProvider()) {
            return false;
        }
        SharedPreferences providerPreferences = preferenceManager.getProviderPreferences();
        // All three conditions must hold. A null or empty user or password fails, and a missing
        // globallyLoggedOut flag counts as not signed out.
        return !UtilString.isNullOrEmpty(providerPreferences.getString("user", null))
                && !UtilString.isNullOrEmpty(providerPreferences.getString("password", null))
                && !preferenceManager.getGlobalPreferences().getBoolean("globallyLoggedOut", false);
    }
}
