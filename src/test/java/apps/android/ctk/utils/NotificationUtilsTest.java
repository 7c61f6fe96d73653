/*
 * Drives the app under Robolectric against the backend and checks that a queued like becomes a
 * system notification in three ways: when MainActivity pauses, when the top activity goes to the
 * background, and when the scheduled alarm starts NotificationService. Robolectric's shadow
 * notification and alarm managers let the test count posted notifications and fire the alarm by
 * hand. Each new post needs a fresh like on the server, which queue adds under a new id.
 */
package apps.android.ctk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.service.NotificationService;
import apps.android.ctk.stubs.Model.User;
import apps.android.ctk.ui.AlertPanelActivity;
import apps.android.ctk.ui.LikeActivity;
import apps.android.ctk.ui.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void notificationsArePostedOnPauseAndByTheScheduledServiceAndOpenTheirScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Device device = new Device();
        device.login("peter@example.hu", "Peter123");
        User peter = Device.backend().user("peter@example.hu");
        // The first queued notification of the seeded user; getNotification(id) below shows that
        // the app posts the Android notification under this id.
        Map<String, Object> like = peter.notifications.get(0);
        int id = (Integer) like.get("id");

        device.launch(new Intent(app, MainActivity.class));
        assertNotNull(device.waitFor(AlertPanelActivity.class, 10_000));
        // The post follows a server round trip, so the count is awaited for up to 10 000 ms rather
        // than asserted at once.
        assertTrue("MainActivity.onPause posts Kata's like", device.waitFor(() -> nm.size() == 1, 10_000));
        Notification n = nm.getNotification(id);
        assertEquals("Valakinek tetszel!", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("ctk_ertesitesek", n.getChannelId());
        assertNotNull("the sender's picture is loaded", n.getLargeIcon());

        // The alarm set up at start must target NotificationService and repeat every
        // SyncUtils.SYNC_INTERVAL_MILLIS; the same alarm is fired by hand below.
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(NotificationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(SyncUtils.SYNC_INTERVAL_MILLIS, alarm.interval);

        // Ids id + 1 and id + 2 keep each new like distinct, so the manager's count grows instead
        // of a later post replacing an earlier one with the same id.
        queue(peter, like, id + 1);
        // Pauses and stops the activity on top of the device's stack, which takes the app to the
        // background.
        device.stack.get(device.stack.size() - 1).pause().stop();
        assertTrue("going to the background posts", device.waitFor(() -> nm.size() == 2, 10_000));
        queue(peter, like, id + 2);
        alarms.fireAlarm(alarm);
        assertTrue("the service in the background posts", device.waitFor(() -> nm.size() == 3, 10_000));

        // Replays the first notification's content intent to check where tapping it leads, and
        // that opening it reports the TETSZIK type to the server's notification stats.
        device.launch(shadowOf(n.contentIntent).getSavedIntent());
        assertNotNull("the like opens the likes", device.waitFor(LikeActivity.class, 10_000));
        assertTrue(device.waitFor(() -> Device.backend().notificationStats.contains("TETSZIK"), 10_000));
    }

    /** Another like of the same kind arrives on the server. */
    private static void queue(User to, Map<String, Object> like, int id) {
        // Copies the like so the seeded map stays unchanged and only the id differs.
        Map<String, Object> again = new LinkedHashMap<>(like);
        again.put("id", id);
        // Locks the backend, whose request handler runs each route inside synchronized (this), so
        // the list isn't changed while a request reads or clears it.
        synchronized (Device.backend()) {
            to.notifications.add(again);
        }
    }
}
