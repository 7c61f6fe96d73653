package apps.android.ctk;

/** The app's Application under Robolectric (robolectric.properties): at a test's end its device ends too. */
public class TestCTKApp extends CTKApp {

    @Override
    public void onTerminate() {
        Device.end();
        super.onTerminate();
    }
}
