// Stand-in for Firebase Crashlytics (Firebase is not served here): only the members the app calls.
// Like the library, getInstance fails while no FirebaseApp is initialized, which in this build is
// always; an instance records the user id and custom keys it is given.
package com.google.firebase.crashlytics;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseCrashlytics {
    private boolean collectionEnabled;
    private String userId;
    private final Map<String, String> customKeys = new HashMap<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        if (FirebaseApp.getApps(null).isEmpty()) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        // Each call returns a new instance, so earlier settings are lost; the library returns one
        // shared instance.
        return new FirebaseCrashlytics();
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }
}
