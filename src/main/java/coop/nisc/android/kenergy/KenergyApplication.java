/*
 * Application class that passes a fixed identifier string and the generated BuildConfig class to
 * the shared base application constructor.
 */
package coop.nisc.android.kenergy;

import coop.nisc.android.core.application.CustomApplication;

public final class KenergyApplication extends CustomApplication {
    public KenergyApplication() {
        super("kenergycorp", BuildConfig.class);
    }
}
