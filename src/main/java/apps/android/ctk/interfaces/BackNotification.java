/*
 * Callback taking an error string first and a Notification second, in that order.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.Notification;

public interface BackNotification {
    void backNotification(String error, Notification notification);
}
