// Stand-in for Firebase's FirebaseApp (Firebase is not served here): only the members the app
// calls. No FirebaseApp is ever initialized in this build, so getApps answers an empty list and
// crash reporting stays off, as on a device without a Firebase configuration.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public final class FirebaseApp {
    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        return Collections.emptyList();
    }
}
