// Stand-in for the Kochava tracker (not served here): sends nothing, only records the app GUID it was started with.
package com.kochava.tracker;

import android.content.Context;

public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    public static volatile String appGuid;

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void startWithAppGuid(Context context, String guid) {
        appGuid = guid;
    }
}
