// Stand-in for Firebase Analytics (not served here): sends nothing, keeps what the app logs in public lists so a test can read it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    /** One logged event: its name and the parameters as given. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<LoggedEvent> EVENTS = new CopyOnWriteArrayList<>();
    public static final Map<String, String> USER_PROPERTIES = new ConcurrentHashMap<>();
    public static volatile String userId;

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        // A null value clears the property, as in the real API.
        if (value == null) {
            USER_PROPERTIES.remove(name);
        } else {
            USER_PROPERTIES.put(name, value);
        }
    }

    public void logEvent(String name, Bundle params) {
        EVENTS.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
    }
}
