package apps.android.ctk.data;

/**
 * Only named by the BackNotifications interface; no member is read, so it holds no fields yet.
 */
public class MyNotifications {
}
