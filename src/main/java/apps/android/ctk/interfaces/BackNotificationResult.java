/*
 * Callback passing an Android Context along with a NotificationResult in a single call.
 */
package apps.android.ctk.interfaces;

import android.content.Context;

import apps.android.ctk.data.NotificationResult;

public interface BackNotificationResult {
    void backNotificationResult(Context context, NotificationResult notificationResult);
}
