/*
 * Answers whether the active network claims internet access, judged from ConnectivityManager's
 * network capabilities.
 */
package coop.nisc.android.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public final class UtilNetwork {
    private UtilNetwork() {
    }

    /** True when the device has a network that reaches the internet. */
    public static boolean networkConnectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network leaves capabilities null, so the
        // result is false.
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        // The capability says the network is meant to reach the internet, not that a connection
        // was validated.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
