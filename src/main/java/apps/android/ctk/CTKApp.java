package apps.android.ctk;

import android.app.Application;

import com.facebook.FacebookSdk;

public class CTKApp extends Application {

    /**
     * True while an activity of the app is in the foreground (set by BaseActivity). Volatile,
     * because NotificationService reads it on a worker thread.
     */
    public static volatile boolean runtime = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // On a device facebook-core's init content provider has already done this. Robolectric
        // starts no library content provider, so the SDK would be used uninitialised.
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
